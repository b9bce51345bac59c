package se.drarezo.pager;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.drarezo.pager.provisioning.RegistrationActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void registers() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.echo = true;
            host.launch(Pager.class);
            host.waitFor(() -> host.activity(RegistrationActivity.class) != null, 5000);
            System.out.println(host.screen());
            host.typeServerAndScan("127.0.0.1:" + host.port());
            assertNotNull(host.awaitLine("provisioned client", 30000));
            assertNotNull(host.awaitLine("client " + host.prefs().getInt("clientId", 0) + " connected", 20000));
            System.out.println(host.screen());
        }
    }
}

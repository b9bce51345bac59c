package se.drarezo.pager;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void goesOnline() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.echo = true;
            host.presetRegistration();
            host.launch(Pager.class);
            assertNotNull(host.awaitLine("client " + host.prefs().getInt("clientId", 0) + " connected", 20000));
        }
    }
}

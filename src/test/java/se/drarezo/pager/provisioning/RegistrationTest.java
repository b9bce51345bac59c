package se.drarezo.pager.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.drarezo.pager.AppHost;
import se.drarezo.pager.Pager;

/**
 * An unregistered pager shows the registration screen; the address typed in its server field
 * is asked for discovery, the server's code comes back, and once the server has provisioned that
 * code the pager stores what it was given and starts up with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    @Test
    public void registersWithTheTypedServerAndGoesOnline() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.launch(Pager.class);
            assertTrue(host.waitFor(() -> host.activity(RegistrationActivity.class) != null, 5000));

            host.typeServerAndScan("127.0.0.1:" + host.port());
            String issued = host.awaitLine("discovery request from 127.0.0.1", 10000);
            String code = issued.substring(issued.lastIndexOf("code ") + 5, issued.lastIndexOf(" issued"));
            assertNotNull(host.awaitLine("verification code " + code + " from", 20000));
            String provisioned = host.awaitLine("provisioned client ", 5000);

            SharedPreferences prefs = host.prefs();
            assertTrue(host.waitFor(() -> prefs.getInt("RegistrationCompleted", 0) == 1, 5000));
            assertEquals(provisioned, "provisioned client " + prefs.getInt("clientId", 0) + " key "
                    + prefs.getString("clientKey", "") + " (restart with -client " + prefs.getInt("clientId", 0) + ":"
                    + prefs.getString("clientKey", "") + " -sid " + prefs.getString("serverId", "") + ")");
            assertEquals("127.0.0.1:" + host.port() + ":{ServerId}", prefs.getString("serverList", ""));
            assertNotNull(host.awaitLine("client " + prefs.getInt("clientId", 0) + " connected", 20000));
            assertTrue(host.activity(RegistrationActivity.class).isFinishing());
        }
    }

    @Test
    public void anAddressWithoutPortCanBeCorrectedAndScannedAgain() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.launch(Pager.class);
            assertTrue(host.waitFor(() -> host.activity(RegistrationActivity.class) != null, 5000));

            host.typeServerAndScan("127.0.0.1");
            host.typeServerAndScan("127.0.0.1:" + host.port());
            assertNotNull(host.awaitLine("discovery request from 127.0.0.1", 10000));
            assertTrue(host.waitFor(() -> host.activity(RegistrationActivity.class).isFinishing(), 30000));
        }
    }
}

package se.drarezo.pager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.drarezo.pager.client.PagerService;

/**
 * After boot, PagerService starts only when autostart is set, and the registered pager goes
 * online without its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {
    @Test
    public void bootStartsPagerServiceWhenAutostartIsSet() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.presetRegistration();
            host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            host.run(200);
            assertNull(host.service(PagerService.class));

            host.prefs().edit().putBoolean("autostart", true).commit();
            host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            host.run(200);
            assertNotNull(host.service(PagerService.class));
            assertNotNull(host.awaitLine("client " + host.prefs().getInt("clientId", 0) + " connected", 20000));
        }
    }
}

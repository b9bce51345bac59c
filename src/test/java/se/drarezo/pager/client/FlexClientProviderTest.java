package se.drarezo.pager.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.drarezo.pager.AppHost;
import se.drarezo.pager.Pager;
import se.drarezo.pager.R;

/**
 * The registered pager connects to its server, shows itself online, and connects again after
 * the server has restarted.
 */
@RunWith(RobolectricTestRunner.class)
public class FlexClientProviderTest {
    @Test
    public void connectsShowsOnlineAndReconnectsAfterServerRestart() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.presetRegistration();
            host.prefs().edit().putInt("pollInterval", 10).commit();
            int clientId = host.prefs().getInt("clientId", 0);
            Pager pager = host.launch(Pager.class);
            ImageView status = pager.findViewById(R.id.StatusImageView);

            assertNotNull(host.awaitLine("client " + clientId + " connected", 20000));
            assertTrue(host.waitFor(() -> status.getDrawable().getLevel() == 3, 5000));

            host.restartServer();
            assertNotNull(host.awaitLine("client " + clientId + " connected", 90000));
            assertTrue(host.waitFor(() -> status.getDrawable().getLevel() == 3, 5000));
        }
    }
}

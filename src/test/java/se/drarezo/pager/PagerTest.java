package se.drarezo.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.drarezo.pager.ui.alarmview.AlarmListFragment;
import se.drarezo.pager.ui.drawer.NavDrawerItem;
import se.drarezo.pager.ui.welcomeview.WelcomeFragment;

/**
 * The launcher screen of a registered pager, with its status bar and drawer, shows the welcome
 * view until the server's first configuration makes the session active, then the alarm list.
 */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    @Test
    public void showsWelcomeViewThenAlarmList() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.presetRegistration();
            Pager pager = host.launch(Pager.class);

            assertTrue(pager.findViewById(R.id.statusbar).isShown());
            assertTrue(host.waitFor(() -> mainFragment(pager) instanceof WelcomeFragment, 5000));
            ListView drawer = pager.findViewById(R.id.drawer_list);
            assertEquals(pager.getString(R.string.alarm_menu_item), ((NavDrawerItem) drawer.getAdapter().getItem(0)).getTitle());

            host.awaitLine("client " + host.prefs().getInt("clientId", 0) + " connected", 20000);
            host.send("config write flags=0 servers=127.0.0.1:" + host.port() + ":{ServerId}");
            assertTrue(host.waitFor(() -> mainFragment(pager) instanceof AlarmListFragment, 10000));
        }
    }

    private static Fragment mainFragment(Pager pager) {
        return pager.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
    }
}

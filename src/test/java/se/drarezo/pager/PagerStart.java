package se.drarezo.pager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.drarezo.pager.provisioning.RegistrationActivity;

/**
 * The README's start command: the app as Android starts it, against the alarm-server stand-in that
 * runs on 127.0.0.1 (port 50080, or -Dpager.port). Robolectric builds PagerApplication from the
 * manifest and launches Pager; unregistered, the registration screen opens and the server's address
 * is typed in its field and scanned, as the user does. The app then runs for -Dpager.seconds (120)
 * and the host prints what the screen shows whenever it changes. Its name keeps it out of the
 * normal test run: mvn -B test -Dtest=PagerStart
 */
@RunWith(RobolectricTestRunner.class)
public class PagerStart {
    @Test
    public void start() {
        int port = Integer.getInteger("pager.port", 50080);
        long end = System.currentTimeMillis() + 1000 * Long.getLong("pager.seconds", 120);
        AppHost host = new AppHost(port);
        host.launch(Pager.class);
        String shown = "";
        boolean typed = false;
        while (System.currentTimeMillis() < end) {
            if (!typed && host.activity(RegistrationActivity.class) != null) {
                System.out.println("typing 127.0.0.1:" + port + " in the server field, then scan");
                host.typeServerAndScan("127.0.0.1:" + port);
                typed = true;
            }
            host.run(1000);
            String screen = host.screen();
            if (!screen.equals(shown)) {
                System.out.println("---- screen ----\n" + screen);
                shown = screen;
            }
        }
        host.close();
    }
}

/*
 * Android host for the alarm-server stand-in (AlarmServer). The flexudp classes it speaks with call
 * Android's runtime (SystemClock, Log), which a plain JVM lacks, so AlarmServer.main runs the server
 * inside Robolectric through this class. Its name keeps it out of the normal test run.
 */
package alarmserver;

import android.app.Application;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmServerHost {
    @Test
    public void serve() throws Exception {
        String joined = System.getProperty(AlarmServer.ARGS_PROPERTY, "");
        String[] args = joined.isEmpty() ? new String[0] : joined.split("\n");
        Throwable[] failure = new Throwable[1];
        Thread server = new Thread(() -> {
            try {
                AlarmServer.serve(args, System.out);
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "alarmserver");
        server.start();
        // Robolectric's clock stands still unless told: keep it in step with real time, so resends
        // and timeouts happen as on a device.
        long last = System.nanoTime();
        while (server.isAlive()) {
            server.join(20);
            long now = System.nanoTime();
            ShadowSystemClock.advanceBy(Duration.ofNanos(now - last));
            last = now;
        }
        if (failure[0] != null) throw new Exception(failure[0]);
    }

    public static void main(String[] args) {
        System.setProperty(AlarmServer.ARGS_PROPERTY, String.join("\n", args));
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(AlarmServerHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

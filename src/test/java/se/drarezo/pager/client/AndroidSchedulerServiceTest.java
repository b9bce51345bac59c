package se.drarezo.pager.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import se.drarezo.pager.AppHost;
import se.drarezo.pager.Pager;
import se.drarezo.utils.scheduler.ISchedulerService;

/**
 * The running pager's scheduler wakes through AlarmManager; the alarm's HEARTBEAT broadcast
 * runs the callback, and the delay it returns schedules the next alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidSchedulerServiceTest {
    @Test
    public void heartbeatAlarmRunsTheCallbackAndReschedules() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.presetRegistration();
            host.launch(Pager.class);
            ISchedulerService scheduler = host.service(PagerService.class).heartbeatService;
            AtomicInteger runs = new AtomicInteger();
            ISchedulerService.Callback callback = new ISchedulerService.Callback() {
                @Override
                public long schedulerCallback() {
                    return runs.incrementAndGet() == 1 ? 60000 : 0;
                }

                @Override
                public String getTag() {
                    return "test";
                }
            };
            ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));

            scheduler.schedule(callback, 30000);
            ScheduledAlarm alarm = heartbeatAt(alarms, null, SystemClock.elapsedRealtime() + 30000);
            alarms.fireAlarm(alarm);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, runs.get());
            assertNotNull(heartbeatAt(alarms, alarm.operation, SystemClock.elapsedRealtime() + 60000));
        }
    }

    /** The HEARTBEAT alarm due at this time (and with this PendingIntent, if given). */
    private static ScheduledAlarm heartbeatAt(ShadowAlarmManager alarms, PendingIntent operation, long time) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && "se.drarezo.pager.HEARTBEAT".equals(shadowOf(alarm.operation).getSavedIntent().getAction())
                    && (operation == null || operation.equals(alarm.operation)) && alarm.getTriggerAtMs() == time) return alarm;
        }
        return null;
    }
}

package com.ralberix.android.monitoring;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

/**
 * Schedules and cancels the WorkManager workers used for restarting monitoring
 * and for polling the current venue.
 */
final class MonitorWorkScheduler {

    /**
     * Cancel the scheduled monitoring restart worker.
     * Does not stop a currently executing job.
     * @param context applicable context to access the WorkManager
     */
    static void cancelRestartWork(Context context) {
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelAllWorkByTag("MonitRestartWorker");
    }

    /**
     * Schedule a one-time monitoring restart worker.
     * Existing scheduled works will be cancelled.
     */
    static void scheduleRestartWork(Context context, long initialDelay, TimeUnit timeUnit) {
        // The tag must match the one used by cancelRestartWork, or the cancel would miss this
        // work.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MonitRestartWorker.class)
            .setInitialDelay(initialDelay, timeUnit)
            .addTag("MonitRestartWorker")
            .build();

        WorkManager workManager = WorkManager.getInstance(context);

        // Cancelling before enqueueing leaves at most one pending restart; in the reverse order
        // the cancel would also drop the new request.
        workManager.cancelAllWorkByTag("MonitRestartWorker");
        workManager.enqueue(workRequest);
        Logging.appendToLog(context,"scheduled monitoring restart");
    }

    /**
     * Cancel any scheduled one-time worker to poll the current venue information.
     * If a poll is active it will not be stopped.
     */
    static void cancelVenuePolling(Context context) {
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelAllWorkByTag("VenuePollingWorker");
    }

    /**
     * Schedule one-time worker to poll the current venue information.
     * Any other previously scheduled worker will be cancelled.
     */
    static void scheduleVenuePolling(Context context) {
        // The first venue poll runs two minutes after the switch to FoundVenue. The tag must match
        // cancelVenuePolling.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(VenuePollingWorker.class)
            .setInitialDelay(2, TimeUnit.MINUTES)
            .addTag("VenuePollingWorker")
            .build();

        WorkManager workManager = WorkManager.getInstance(context);

        workManager.cancelAllWorkByTag("VenuePollingWorker");
        workManager.enqueue(workRequest);
        Logging.appendToLog(context, "scheduled venue polling");
    }
}

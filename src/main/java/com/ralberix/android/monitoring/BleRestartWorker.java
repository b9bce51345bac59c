/*
 * WorkManager job that restarts BLE detection while monitoring is in the Background state. Both
 * schedulers first cancel all work carrying the shared restart tag, so a new schedule replaces any
 * pending one. They also add a second tag that doWork reads to choose a path. The pre-Oreo path
 * restarts BackgroundScanService and reschedules in 25 minutes; the Oreo path restarts the
 * PendingIntent scan and reschedules in 12 hours. Each run enqueues the next, so the chain ends
 * only when the state leaves Background or cancelRestart is called.
 */
package com.ralberix.android.monitoring;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

public class BleRestartWorker extends Worker {

    /*
     * Schedule a restart of BLE detection in 25 minutes (pre-Oreo).
     */
    static void scheduleShortRestart(final Context context) {
        WorkManager workManager = WorkManager.getInstance(context);

        // Without this cancel, each restart would add another chain, and scans would restart more
        // often than every 25 minutes.
        workManager.cancelAllWorkByTag("YooBeeMonitBleRestart");

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest
                .Builder(BleRestartWorker.class)
                .setInitialDelay(25, TimeUnit.MINUTES)
                .addTag("YooBeeMonitBleRestart")
                .addTag("YooBeePreOreo")
                .build();

        workManager.enqueue(workRequest);
    }

    /*
     * Schedule a restart of BLE detection in 12 hours (Oreo and later).
     */
    static void scheduleLongRestart(final Context context) {
        WorkManager workManager = WorkManager.getInstance(context);

        workManager.cancelAllWorkByTag("YooBeeMonitBleRestart");

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest
                .Builder(BleRestartWorker.class)
                .setInitialDelay(12, TimeUnit.HOURS)
                .addTag("YooBeeMonitBleRestart")
                .addTag("YooBeePostOreo")
                .build();

        workManager.enqueue(workRequest);
    }

    static void cancelRestart(final Context context) {
        WorkManager workManager = WorkManager.getInstance(context);

        // Both the short and the long restart carry this tag, so either one is cancelled.
        workManager.cancelAllWorkByTag("YooBeeMonitBleRestart");
    }

    @NonNull
    @Override
    public Result doWork() {
        // Returning without rescheduling ends the restart chain.
        if(YooBeeMonitoring.getState(getApplicationContext()) != YooBeeMonitoring.State.Background) {
            Logging.appendToLog(getApplicationContext(), "BleRestartWorker; monitoring state is not Background, ignoring BLE restart request");
            return Result.success();
        }

        Logging.logYooBeeScanRestart(getApplicationContext());
        if(getTags().contains("YooBeePreOreo")) {
            BleUtils.startBackgroundService(getApplicationContext());
            scheduleShortRestart(getApplicationContext());
            return Result.success();
        } else if(getTags().contains("YooBeePostOreo")) {
            int error = BleUtils.startIntentScanPostOreo(getApplicationContext());
            // A failed start is only logged. The next restart is still scheduled, so the scan is
            // retried 12 hours later.
            if(error != 0) {
                Logging.appendToLog(getApplicationContext(), "Could not enable BLE intent scan");
            }
            scheduleLongRestart(getApplicationContext());
            return Result.success();
        }


        Logging.appendToLog(getApplicationContext(), "BLE restart failed; WorkRequest tag not found");
        // Reached only by a request that has neither path tag. No further restart is scheduled.
        return Result.failure();
    }

    public BleRestartWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
}

/*
 * Runs from WorkManager, calls startInBackground unless the monitoring state is Off, and always
 * returns success, so WorkManager never retries it.
 */
package com.ralberix.android.monitoring;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/*
 * WorkManager job that starts the monitoring, if it is currently activated. Otherwise it does nothing.
 */
public class MonitRestartWorker extends Worker {

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();

        if(isMonitoringActive(context)) {
            YooBeeMonitoring.startInBackground(context);
        }

        return Result.success();
    }

    public MonitRestartWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Applies the same test as MonitRestartReceiver: every state except Off, SearchVenue included,
     * counts as active.
     */
    private boolean isMonitoringActive(Context context) {
        return YooBeeMonitoring.getState(context) != YooBeeMonitoring.State.Off;
    }
}

package com.ralberix.android.monitoring;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/*
 * WorkManager job that checks, while a venue is found, that the user is still there. If a poll
 * finds them the next check is scheduled; otherwise YOOBEE_EXIT_VENUE is broadcast and monitoring
 * returns to the background.
 */
public class VenuePollingWorker extends Worker {

    public VenuePollingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (YooBeeMonitoring.getState(context) != YooBeeMonitoring.State.FoundVenue) {
            return Result.success();
        }

        final CountDownLatch found = new CountDownLatch(1);
        YooBeeMonitoring.poll(context, new PollingCallback() {
            @Override
            public void onResult() {
                found.countDown();
            }
        });
        boolean stillThere;
        try {
            stillThere = found.await(BleUtils.POLL_SCAN_MILLIS + 5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return Result.retry();
        }

        if (stillThere) {
            MonitorWorkScheduler.scheduleVenuePolling(context);
        } else {
            YooBeeMonitoring.broadcastAction(context, YooBeeMonitoring.YOOBEE_EXIT_VENUE);
            YooBeeMonitoring.startInBackground(context);
        }
        return Result.success();
    }
}

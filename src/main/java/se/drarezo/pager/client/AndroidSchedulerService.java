/*
 * Runs pager callbacks repeatedly, re-arming each one after the delay in milliseconds that its
 * callback returns. scheduleEntry files a callback under a request code and arms it in one of two
 * ways: as an exact AlarmManager wakeup delivered back to onReceive, or as a Handler task posted
 * under a partial wake lock. After a callback runs, reschedule either re-arms or cancels it. The
 * entries array, the receiver registration and the shared wake lock must stay in step. initialize
 * must run before any callback is dispatched to the pool.
 */
package se.drarezo.pager.client;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

@Singleton
public class AndroidSchedulerService extends BroadcastReceiver implements ISchedulerService, PagerServiceComponent {

    /**
     * Base URI for alarm intents. Each entry's request code is appended as its id, and onReceive
     * parses it back to find the entry.
     */
    private static final Uri heartbeatUri = Uri.parse("content://se.drarezo.pager/heartbeat");
    
    private final Application application;
    private final AlarmManager alarmManager;
    private final PowerManager powerManager;
    private ExecutorService executor;
    private boolean destroyed = false;
    private PowerManager.WakeLock wakeLock;
    private final Handler handler;
    /**
     * Set when the device brand is samsung. Every delay, however long, then goes through the
     * Handler under a wake lock instead of AlarmManager.
     */
    private boolean constantWakeLock = false;
    
    static class ScheduledEntry {
        public Callback callback;
        public PendingIntent alarmIntent;
        public boolean async;
        public Runnable task;
    }
    
    /**
     * Keys are request codes. The receiver is registered when the first entry is added and
     * unregistered when the last one is removed.
     */
    private SparseArray<ScheduledEntry> entries = new SparseArray<ScheduledEntry>();
     
    private static int requestCounter = 0;

    private synchronized static int nextRequestCode() {
        return requestCounter++;
    }
    
    @Inject
    public AndroidSchedulerService(Application application, AlarmManager alarmManager, PowerManager powerManager, IBxoLog bxoLog) {
        this.application = application;
        this.alarmManager = alarmManager;
        this.powerManager = powerManager;
        this.handler = new Handler();
        if (android.os.Build.BRAND.equalsIgnoreCase("samsung")) {
        	constantWakeLock = true;
        	bxoLog.log(Log.INFO, "PagerHeartbeat", "Using constant wakelock for this type of device.");
        }
    }

    /**
     * Reached only from synchronized methods. Each queued Handler task owns one wake-lock acquire,
     * so removing the task releases once to keep the count balanced. The receiver is unregistered
     * only when this call actually removed the last entry.
     */
    private void cancelAlarm(ScheduledEntry schedulerEntry) {
        alarmManager.cancel(schedulerEntry.alarmIntent);
        if (schedulerEntry.task != null) {
            handler.removeCallbacks(schedulerEntry.task);
            schedulerEntry.task = null;
            wakeLock.release();
        }
        int idx = entries.indexOfValue(schedulerEntry);
        if (idx >= 0) {
            int key = entries.keyAt(idx);
            entries.delete(key);
        }
        if (idx >= 0 && entries.size() == 0) {
            application.unregisterReceiver(this);
        }
    }
    
    /**
     * Matches by object identity, not equals, so rescheduling the same callback object updates its
     * existing entry instead of adding a second one.
     */
    private ScheduledEntry findEntry(Callback callback) {
        for (int i = 0; i < entries.size(); i++) {
            ScheduledEntry entry = entries.valueAt(i);
            if (entry.callback == callback) {
                return entry;
            }
        }
        return null;
    }
    
    private synchronized ScheduledEntry getEntry(int key) {
        return entries.get(key);
    }
    
    /**
     * Always runs the callback on the pool, whatever the async flag, and reschedules from that
     * pool thread. The thread is renamed around each step to show what it is doing.
     */
    private void executeCallback(final ScheduledEntry entry) {
        if (destroyed) {
            return;
        }
        final Callback callback = entry.callback;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName(callback.getTag());                        
                long nextTimeMs = callback.schedulerCallback();

                Thread.currentThread().setName("rescheduleAlarm");
                reschedule(entry, nextTimeMs);
                Thread.currentThread().setName("Heartbeat ThreadPool Unused");        
            }
        });
    }
    
    @Override
    public void destroy() {
        stopAll();
        destroyed = true;
        executor.shutdown();
    }
    
    @Override
    public void initialize() {
        destroyed = false;
        executor = Executors.newFixedThreadPool(3);
    }

    
    /**
     * The wake lock is held only while dispatching. For async entries the pool thread may still be
     * running after it is released.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (destroyed) {
            Log.e("PagerHeartbeat", "Received callback even though service has been destroyed");
            return;
        }
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Pager:PagerHeartbeat");
        }
        wakeLock.acquire();
        try {
            Uri uri = intent.getData();
            // The request code is the id at the end of the intent's data URI. An unknown code,
            // such as one for a cancelled entry, is ignored.
            int code = (int) ContentUris.parseId(uri);
            ScheduledEntry schedulerEntry = getEntry(code);
            if (schedulerEntry == null) {
            	return;
            }
            final Callback callback = schedulerEntry.callback;
            if (schedulerEntry.async) {
                executeCallback(schedulerEntry);
            } else {
                long nextTimeMs = callback.schedulerCallback();
                reschedule(schedulerEntry, nextTimeMs);            	
            }
        } finally {
            wakeLock.release();
        }
    }
   
    /**
     * A delay of zero or less stops the callback for good. A positive delay re-arms only if the
     * entry is still present, so an unschedule that happened while the callback ran is not undone.
     */
    private synchronized void reschedule(ScheduledEntry entry, long nextTimeMs) {
        if (nextTimeMs <= 0) {
            cancelAlarm(entry);
        } else if (entries.indexOfValue(entry) >= 0) {
            scheduleAlarm(entry, nextTimeMs);
        }
    }
    
    public synchronized void stopAll() {
        // Backwards, since cancelAlarm removes the entry from the array
        for (int i = entries.size() - 1; i >= 0; i--) {
            ScheduledEntry entry = entries.valueAt(i);
            cancelAlarm(entry);
        }
    }
    
    @Override
    public synchronized void unschedule(Callback callback) {
        ScheduledEntry entry = findEntry(callback);
        if (entry != null) {
            cancelAlarm(entry);
        }
    }
    
    @Override
    public void schedule(Callback callback, long when) {
        scheduleEntry(callback, when, false);
    }

    @Override
    public void scheduleAsync(Callback callback, long when) {
        scheduleEntry(callback, when, true);
    }

    /**
     * Delays of 10000 ms or more use AlarmManager unless the constant wake lock is on. For
     * example, 60000 arms an exact wakeup at elapsedRealtime plus 60000, whereas 5000 posts a
     * Handler task and keeps the CPU awake for those 5 seconds.
     */
    private void scheduleAlarm(ScheduledEntry entry, long when) {
        if (when >= 10000 && !constantWakeLock) {
            long alarmTime = SystemClock.elapsedRealtime() + when;
            if (Build.VERSION.SDK_INT > 23) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, entry.alarmIntent);
            } else {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, entry.alarmIntent);
            }
        } else {
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Pager:PagerHeartbeat");
            }
            wakeLock.acquire();
            if (entry.task != null) {
                handler.removeCallbacks(entry.task);
                wakeLock.release();
            }
            entry.task = new Runnable() {
                @Override
                public void run() {
                    synchronized (AndroidSchedulerService.this) {
                        // A task that was replaced or cancelled no longer matches entry.task. It
                        // returns before the try, so it never releases the wake lock a second
                        // time.
                        if (entry.task != this) {
                            return;
                        }
                        entry.task = null;
                    }
                    try {
                        executeCallback(entry);
                    } finally {
                       wakeLock.release();
                    }
                }                
            };
            handler.postDelayed(entry.task, when);
        }
    }
    
    /**
     * The first call for a callback gets a new request code, a broadcast PendingIntent carrying
     * that code, and, if it is the first entry overall, the receiver registration. Later calls
     * only update the async flag and re-arm with the new delay.
     */
    private synchronized void scheduleEntry(Callback callback, long when, boolean async) {
        if (destroyed) {
            Log.e("PagerHeartbeat", "DESTROYED: can't accept new tasks");
            return;
        }
        
        ScheduledEntry entry = findEntry(callback);
        if (entry == null) {
            entry = new ScheduledEntry();
            int requestCode = nextRequestCode();
            entry.callback = callback;
            Uri uri = ContentUris.withAppendedId(heartbeatUri, requestCode);
            Intent wakeIntent = new Intent("se.drarezo.pager.HEARTBEAT").setDataAndType(uri, "vnd.bxo.pager/heartbeat");
            
            // Every entry uses request code 0 here, but their intents still differ by data URI, so
            // each gets its own PendingIntent.
            entry.alarmIntent = PendingIntent.getBroadcast(application, 0, wakeIntent, 0);

            if (entries.size() == 0) {
                IntentFilter filter = IntentFilter.create("se.drarezo.pager.HEARTBEAT", "vnd.bxo.pager/heartbeat");
                application.registerReceiver(this, filter);
            }
        
            entries.append(requestCode, entry);
        }
        entry.async = async;        
        scheduleAlarm(entry, when);
    }
}

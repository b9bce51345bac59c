package se.drarezo.utils.scheduler;

/**
 * Runs callbacks after a delay; a callback returns the delay until its next run, or zero or less
 * to stop.
 */
public interface ISchedulerService {
    interface Callback {
        long schedulerCallback();

        String getTag();
    }

    void schedule(Callback callback, long delayMillis);

    void scheduleAsync(Callback callback, long delayMillis);

    void unschedule(Callback callback);

    void initialize();

    void destroy();
}

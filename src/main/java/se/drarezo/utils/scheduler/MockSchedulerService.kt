/*
 * Simulates a scheduler whose clock moves only when advanceClock is called, keeping scheduled
 * entries in a list guarded by that list's own monitor. advanceClock collects entries due before
 * the new time. It runs synchronous ones inline and reschedules them by the delay they return.
 * Asynchronous ones go to a lazily created three-thread pool, and advanceClock waits for them
 * before returning. destroy clears the list and shuts the pool down.
 */
package se.drarezo.utils.scheduler

import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import se.drarezo.utils.scheduler.ISchedulerService.Callback

class MockSchedulerService : ISchedulerService {

    private var loggingEnabled = true

    inner class ScheduledCallback {
        var triggerTime: Long = 0
        var callback: Callback? = null
        var isAsync: Boolean = false
    }

    private val callbacks = ArrayList<ScheduledCallback>()
    private var currentTime: Long = 0
    private var threadPool: ExecutorService? = null

    fun setLoggingEnabled(loggingEnabled: Boolean) {
        this.loggingEnabled = loggingEnabled
    }

    override fun schedule(callback: Callback, triggerTime: Long) {
        val sc = ScheduledCallback()
        sc.callback = callback
        // The delay is an offset from the simulated clock, so at currentTime 100 a delay of 50
        // gives trigger time 150.
        sc.triggerTime = currentTime + triggerTime
        sc.isAsync = false
        synchronized(callbacks) {
            callbacks.add(sc)
        }
    }

    override fun scheduleAsync(callback: Callback, triggerTime: Long) {
        val sc = ScheduledCallback()
        sc.callback = callback
        sc.triggerTime = currentTime + triggerTime
        sc.isAsync = true
        synchronized(callbacks) {
            callbacks.add(sc)
        }
    }

    override fun unschedule(callback: Callback) {
        synchronized(callbacks) {
            // Iterates a snapshot and removes only the first entry holding this exact callback
            // instance, so a callback scheduled twice needs two calls.
            for (sc in callbacks.toTypedArray()) {
                if (sc.callback === callback) {
                    callbacks.remove(sc)
                    return
                }
            }
        }
    }

    override fun initialize() {
        // Do nothing
    }

    override fun destroy() {
        synchronized(callbacks) { callbacks.clear() }
        threadPool?.shutdown()
        threadPool = null
    }

    fun fireCallbacks() {
        synchronized(callbacks) {
            // Runs every entry regardless of trigger time, ignores the returned delay and removes
            // nothing.
            for (callback in callbacks.toTypedArray())
                callback.callback!!.schedulerCallback()
        }
    }

    fun advanceClock(time: Long) {
        val readyCallbacks = ArrayList<ScheduledCallback>()
        val runningCallbackFutures = ArrayList<Future<*>>()

        synchronized(callbacks) {
            currentTime += time
            logMessage("Time is now " + currentTime)

            for (sc in callbacks) {
                // The comparison is strict, so an entry at 150 is not ready when the clock reaches
                // exactly 150, only after it.
                if (sc.triggerTime < currentTime)
                    readyCallbacks.add(sc)
            }

            for (sc in readyCallbacks) {
                logMessage("Running: " + sc.callback!!.tag)
                if (sc.isAsync) {
                    // Async entries leave the list before submission; the task re-adds the entry
                    // itself if it asks to run again.
                    callbacks.remove(sc)
                    runningCallbackFutures.add(submitAsync(sc))
                } else {
                    val when2 = sc.callback!!.schedulerCallback()
                    logMessage(sc.callback!!.tag + " wants to run in " + when2)
                    // For example, a return of 20 at time 160 moves the trigger to 180, while zero
                    // or a negative value drops the entry.
                    sc.triggerTime = currentTime + when2
                    if (when2 <= 0)
                        callbacks.remove(sc)
                }
            }
        }

        // Waiting happens outside the lock because each async task takes that lock to re-add
        // itself, and waiting inside it would deadlock.
        for (f in runningCallbackFutures)
            try {
                f.get()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            }

    }

    private fun logMessage(text: String) {
    }

    fun advanceClock(time: Long, stepSize: Int) {
        try {
            // Runs max(1, time / stepSize) steps, each advancing stepSize and sleeping that many
            // real milliseconds; for example, time 1000 with step 300 advances 900 in three steps.
            for (i in 0..Math.max(1L, time / stepSize) - 1) {
                advanceClock(stepSize.toLong())
                Thread.sleep(stepSize.toLong())
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }

    private fun submitAsync(sc: ScheduledCallback): Future<*> {
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(3)
        }
        return threadPool!!.submit {
            val `when` = sc.callback!!.schedulerCallback()
            logMessage(sc.callback!!.tag + " ran async, wants to run in " + `when`)
            if (`when` > 0) {
                sc.triggerTime = currentTime + `when`
                synchronized(callbacks) {
                    callbacks.add(sc)
                }
            }
        }
    }
}

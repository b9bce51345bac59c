/*
 * Runs the charger-triggered auto-logout countdown. start subscribes to the
 * "enableAutoLogoutOnCharge" preference, and enabling it creates the main-looper handler that
 * startCountdown needs; onPluggedInToCharger then begins a countdown whose self-reposting task
 * updates AutoLogoutState, the notification and the alarm-list inhibit on each tick, and logs out
 * after the last one. cancel only clears countingDown; the next queued tick sees that and
 * publishes a canceled state. The lock keeps the task and the entry points from changing
 * countingDown and elapsedTicks at the same time.
 */
package se.drarezo.pager.login

import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.analytics.EventReportingService
import se.drarezo.pager.client.AlarmListPopupHandler
import se.drarezo.pager.client.NotificationBarHandler
import se.drarezo.pager.client.PagerService
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog

@Singleton
class AutoLogoutService @Inject constructor(
    private val application: Application,
    private val autoLogoutState: AutoLogoutState,
    private val log: IBxoLog,
    private val alarmListPopupHandler: AlarmListPopupHandler,
    private val notificationBarHandler: NotificationBarHandler,
    private val settingsMonitor: SettingsMonitor,
    private val eventReportingService: EventReportingService): IStartable {
    private var handler: Handler? = null
    private var countingDown = false
    private var elapsedTicks: Int = 0
    private var tickIntervalMs = 100L
    private val lock = Object()
    val TAG = "AutoLogoutService"
    private var autoLogoutEnabled = false
    /**
     * The flags let the prompt activity start from this non-activity context and keep it out of
     * history.
     */
    private val logoutIntent = Intent(application, AutoLogoutPromptActivity::class.java)
    private var prefsSubscription: Any? = null

    init {
        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                or Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_NO_ANIMATION)
    }

    /**
     * Posts itself again for elapsedTicks 0 to 27, setting counter to 1 through 28, and logs out
     * on the run where elapsedTicks reaches 28.
     */
    private val countdownTask = object: Runnable {
        override fun run() {
            synchronized(lock) {
                if (countingDown) {
                    if (elapsedTicks < 28) {
                        handler?.postDelayed(this, tickIntervalMs)
                        autoLogoutState.current.counter = elapsedTicks + 1
                        autoLogoutState.notifyListener()
                        alarmListPopupHandler.inhibit(1000, 99)
                        notificationBarHandler.showAutoLogoutNotification(elapsedTicks, logoutIntent)
                    } else {
                        log.log(Log.DEBUG, TAG, "Auto-logout timeout expired.")
                        countingDown = false
                        autoLogoutState.reset()
                        logout()
                    }
                    ++elapsedTicks
                } else {
                    // Reached after cancel: the pending tick resets the counter and flags the
                    // state canceled, which makes the prompt finish.
                    elapsedTicks = 0
                    autoLogoutState.current.counter = elapsedTicks
                    autoLogoutState.current.isCanceled = true
                    autoLogoutState.notifyListener()
                }
            }
        }
    }

    fun onPluggedInToCharger() {
        // Twenty seconds give tickIntervalMs = 20000 / 28 = 714 ms by integer division, so logout
        // comes about 100 + 28 × 714 = 20092 ms after the start.
        startCountdown(20)
    }

    override fun start() {
        prefsSubscription =
            settingsMonitor.usePrefs(arrayOf("enableAutoLogoutOnCharge")) { onPrefsChanged(it) }
    }

    private fun startCountdown(timeout: Int) {
        synchronized(lock) {
            // Start the timer if we haven't already started it
            if (autoLogoutEnabled) {
                // Shown on every call while enabled, even when a countdown is already running and
                // nothing else changes.
                notificationBarHandler.showAutoLogoutNotification(0, logoutIntent)

                if (!countingDown) {
                    log.log(Log.DEBUG, TAG, "Plugged in to charger, starting auto-logout countdown")
                    autoLogoutState.current.counter = 0
                    autoLogoutState.current.isCanceled = false
                    countingDown = true;
                    elapsedTicks = 0;
                    tickIntervalMs = timeout * 1000L / 28
                    // Removing any still-queued task first keeps a restart soon after cancel from
                    // running two tick chains at once.
                    handler?.removeCallbacks(countdownTask)
                    handler?.postDelayed(countdownTask, 100)
                }
            }
        }
    }

    private fun logout() {
        dismissNotification()
        val alarmAckServiceIntent = Intent()
        alarmAckServiceIntent.setClass(application, PagerService::class.java)
        alarmAckServiceIntent.putExtra("command", 7763593)
        alarmAckServiceIntent.putExtra("menuCommand", "LOGOUT")
        application.startService(alarmAckServiceIntent)
        eventReportingService.reportUserLogout(true)
    }

    private fun onPrefsChanged(prefs: SharedPreferences) {
        if (prefs.getBoolean("enableAutoLogoutOnCharge", false)) {
            log.log(Log.DEBUG, TAG, "Auto-logout service started")
            handler = Handler(Looper.getMainLooper())
            autoLogoutEnabled = true
        } else {
            log.log(Log.DEBUG, TAG, "Auto-logout service not enabled.")
            autoLogoutEnabled = false
            // Turning the preference off mid-countdown stops it as cancel would.
            if (countingDown) cancel()
        }
    }

    fun cancel() {
        synchronized(lock) {
            if (countingDown) {
                countingDown = false
                log.log(Log.DEBUG, TAG, "Canceling auto-logout countdown")
            } else {
                // countingDown is already false here, either because the countdown reached logout
                // or never started.
                log.log(Log.DEBUG, TAG, "Attempt to cancel auto-logout failed because it was too late")
            }
        }
        // Runs outside the lock and in both branches, so the notification is cleared even when
        // nothing was counting down.
        dismissNotification()
    }

    override val priority: StartPriority get() {
        return StartPriority.Normal
    }

    override fun stop() {
        autoLogoutEnabled = false
        if (countingDown) cancel()
        settingsMonitor.release(prefsSubscription)
    }

    private fun dismissNotification() {
        notificationBarHandler.clearAutoLogoutNotification()
    }
}

/*
 * Decides whether the alarm list screen should pop up when the screen switches on, based on the
 * "popup" preference and a temporary inhibit window. start subscribes to the preference and stop
 * releases the subscription. inhibit opens a time window that onScreenSwitchedOn checks before
 * launching the display intent, and the launch is also skipped during a phone call.
 */
package se.drarezo.pager.client

import android.app.Application
import android.os.SystemClock
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.utils.android.PrefsMonitor
import se.drarezo.utils.logging.IBxoLog

@Singleton
class AlarmListPopupHandler @Inject constructor(
    private val prefsMonitor: PrefsMonitor,
    private val context: Application,
    private val log: IBxoLog,
    private val activityContext: ApplicationActivityContext
) : IStartable {
    private val tag = "AlarmListPopupHandler"

    /**
     * Mirrors the "popup" preference through the callback registered in start; it stays false
     * until that callback runs.
     */
    private var popupEnabled: Boolean = false
    /**
     * Handle returned by usePrefs, passed back to release in stop.
     */
    private var prefsUser: Any? = null

    override val priority = StartPriority.Normal

    override fun start() {
        prefsUser = prefsMonitor.usePrefs("popup") { prefs ->
            popupEnabled = prefs.getBoolean("popup", false)
        }
    }

    override fun stop() {
        prefsMonitor.release(prefsUser)
    }

    /**
     * End of the inhibit window, in SystemClock.elapsedRealtime milliseconds, so wall-clock
     * changes do not shift it.
     */
    private var inhibitUntil: Long = 0
    private var inhibitPriority: Int = 0

    /**
     * Inhibit the auto popping up of notifications with priority less than the provided one,
     * i.e. if called with priority 5, auto start with lower priority is inhibited.
     */
    fun inhibit(milliseconds: Int, priority: Int) {
        inhibitPriority = priority
        // A later call replaces both the window and the priority, even if the new window ends
        // sooner.
        inhibitUntil = SystemClock.elapsedRealtime() + milliseconds
    }

    fun onScreenSwitchedOn() {
        if (!popupEnabled || isInhibited())
            return

        if (!activityContext.isInCall()) {
            context.startActivity(UserInterfaceIntents.getUiDisplayIntent(context, false))
        } else {
            log.log(Log.VERBOSE, tag, "Not popping up on 'screen switched on' since there is a phone call.")
        }
    }

    /**
     * onScreenSwitchedOn uses the default priority 0, so any inhibit with priority above 0 blocks
     * it. For example, inhibit(2000, 99) blocks the popup for 2 s because 0 < 99.
     */
    private fun isInhibited(priority: Int = 0): Boolean {
        return SystemClock.elapsedRealtime() < inhibitUntil && priority < inhibitPriority
    }
}

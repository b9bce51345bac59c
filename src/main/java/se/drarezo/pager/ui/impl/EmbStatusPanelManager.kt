/*
 * Shows a status panel while any of the timer, tilt, no-motion or free-fall alarm flags in the
 * default shared preferences is set, with one icon for each active alarm. The preference listener
 * is registered only between onResume and onPause, and it calls updateVisibility. updateVisibility
 * toggles the views and, for the timer alarm, loads the due time and period and restarts the tick
 * loop. tick redraws the progress bar from those two fields and reposts itself every second until
 * a removeCallbacks call stops it. Tapping the panel opens the "loneworker" module, and the reset
 * button broadcasts a timer reset.
 */
package se.drarezo.pager.ui.impl

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import se.drarezo.pager.R
import se.drarezo.pager.emb.TimerAlarmService
import se.drarezo.pager.ui.AbstractPausableComponent
import se.drarezo.ui.FontIconTextView
import se.drarezo.utils.SystemTime

class EmbStatusPanelManager(private val activity: Activity, moduleManager: ModuleManager,
                            viewStateManager: ViewStateManager): AbstractPausableComponent() {

    private val handler = Handler()
    private val panel: ConstraintLayout = activity.findViewById(R.id.EmbStatusPanel)
    private val timerAlarmIcon: FontIconTextView = activity.findViewById(R.id.fontIconTimerAlarmActive)
    private val tiltAlarmIcon: FontIconTextView = activity.findViewById(R.id.fontIconTiltAlarmActive)
    private val freeFallAlarmIcon: FontIconTextView = activity.findViewById(R.id.fontIconFreeFallAlarmActive)
    private val noMotionAlarmIcon: FontIconTextView = activity.findViewById(R.id.fontIconNoMotionAlarmActive)
    private val progressBar: ProgressBar = activity.findViewById(R.id.progressBarTimerAlarm)
    private val resetButton: Button = activity.findViewById(R.id.buttonResetTimerAlarm)

    private val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
    /**
     * Only changes to these keys refresh the panel. timerAlarmPeriod is read in updateVisibility
     * but is not in this list, so changing it alone does not trigger a refresh.
     */
    private val preferenceKeys = arrayOf("timerAlarmActivated", "tiltAlarmActivated", "noMotionAlarmActivated",
        "freeFallAlarmActivated", "timerAlarmDue")
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        if (key == null || preferenceKeys.contains(key)) {
            updateVisibility(sharedPreferences)
        }
    }
    private val tickRunnable = Runnable { tick() }

    private var alarmDueTime: Long = 0
    private var alarmPeriod: Long = 0

    init {
        panel.isClickable = true
        panel.setOnClickListener {
            moduleManager.show(activity, viewStateManager, "loneworker")
        }
        resetButton.setOnClickListener {
            val intent = Intent(TimerAlarmService.ACTION_RESET_TIMER)
            activity.sendBroadcast(intent)

            // The bar is zeroed at once. The next tick recomputes it from alarmDueTime, which
            // changes only when timerAlarmDue is rewritten.
            progressBar.progress = 0
        }
    }

    private fun tick() {
        // Example: with a 120000 ms period and 30000 ms left, progress is 100 * (1 - 0.25) = 75.
        // Once the due time has passed, msToAlarm is negative and the value exceeds 100.
        val msToAlarm = alarmDueTime - SystemTime.clock.elapsedRealtime()

        // Percentage of the timer period that has already elapsed
        progressBar.progress = (100 * (1.0 - msToAlarm.toFloat() / alarmPeriod)).toInt()

        scheduleTick()
    }

    private fun updateVisibility(sharedPreferences: SharedPreferences) {
        val timerAlarmActive = sharedPreferences.getBoolean("timerAlarmActivated", false)
        val freeFallAlarmActive = sharedPreferences.getBoolean("freeFallAlarmActivated", false)
        val alarmActive = timerAlarmActive || freeFallAlarmActive || sharedPreferences.getBoolean("tiltAlarmActivated", false) ||
                sharedPreferences.getBoolean("noMotionAlarmActivated", false)

        // When no alarm is active only the panel is hidden, and its child views keep whatever
        // visibility they had.
        if (!alarmActive) {
            panel.visibility = View.GONE
        } else {
            panel.visibility = View.VISIBLE

            timerAlarmIcon.visibility = if (timerAlarmActive) View.VISIBLE else View.GONE
            freeFallAlarmIcon.visibility = if (freeFallAlarmActive) View.VISIBLE else View.GONE
            noMotionAlarmIcon.visibility = if (sharedPreferences.getBoolean("noMotionAlarmActivated", false)) View.VISIBLE else View.GONE
            tiltAlarmIcon.visibility = if (sharedPreferences.getBoolean("tiltAlarmActivated", false)) View.VISIBLE else View.GONE

            progressBar.visibility = if (timerAlarmActive) View.VISIBLE else View.GONE
            resetButton.visibility = if (timerAlarmActive) View.VISIBLE else View.GONE

            if (timerAlarmActive) {
                // The due time is compared against SystemTime.clock.elapsedRealtime() in tick, so
                // it must be stored on that same time base.
                alarmDueTime = sharedPreferences.getLong("timerAlarmDue", 0)
                // The period is stored in seconds, so the default of 120 becomes 120000 ms.
                alarmPeriod = sharedPreferences.getInt("timerAlarmPeriod", 120) * 1000L

                // Removing any queued tick first keeps a single one-second loop running. Without
                // it, every preference change would start another loop.
                handler.removeCallbacks(tickRunnable)
                handler.post(tickRunnable)
            }
        }
    }

    override fun onPause() {
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
        handler.removeCallbacks(tickRunnable)

        super.onPause()
    }

    override fun onResume() {
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)

        // Refreshes from the current preferences at once, because changes made while paused were
        // not delivered to the unregistered listener.
        preferenceListener.onSharedPreferenceChanged(preferences, null)

        super.onResume()
    }

    private fun scheduleTick() {
        handler.postDelayed(tickRunnable, 1000)
    }
}

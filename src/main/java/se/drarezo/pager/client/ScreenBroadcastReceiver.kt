/*
 * Reacts to screen on and off broadcasts using two preference flags that PrefsMonitor
 * subscriptions keep current. start subscribes to both preference keys and then registers the
 * receiver. stop unregisters the receiver and releases the subscriptions. Each screen event calls
 * powerKeyAlarm.onClick while that setting is on. Screen-on alone also notifies popupHandler when
 * the keyguard setting is on.
 */
package se.drarezo.pager.client

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.emb.PowerKeyAlarm
import se.drarezo.utils.android.PrefsMonitor
import se.drarezo.utils.logging.IBxoLog

@Singleton
class ScreenBroadcastReceiver @Inject constructor(
        private val prefs: PrefsMonitor,
        private val context: Application,
        private val popupHandler: AlarmListPopupHandler,
        private val log: IBxoLog,
        private val powerKeyAlarm: PowerKeyAlarm) : IStartable {
    private var powerKeyAlarmEnabled: Boolean = false
    private var keyGuardDisabled: Boolean = false
    private var prefSubscriptions: Array<Any>? = null
    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Runs for both SCREEN_ON and SCREEN_OFF, so each switch of the screen counts as one
            // click.
            if (powerKeyAlarmEnabled) powerKeyAlarm.onClick()

            // Only screen-on reaches the popup handler; screen-off is ignored here.
            if (keyGuardDisabled && intent.action == Intent.ACTION_SCREEN_ON) {
                popupHandler.onScreenSwitchedOn()
            }
        }
    }
    private val tag = "ScreenBroadcastReceiver"

    private fun loadPowerKeyAlarmSetting(preferences: SharedPreferences) {
        // A missing key reads as false, so the feature stays off until the preference is set.
        powerKeyAlarmEnabled = preferences.getBoolean("enablePowerKeyAlarm", false)
    }

    private fun loadKeyGuardSetting(preferences: SharedPreferences) {
        keyGuardDisabled = preferences.getBoolean("disableKeyGuard", false)
    }

    override fun start() {
        // The handles from usePrefs are kept so stop can release exactly these two subscriptions.
        prefSubscriptions = arrayOf(
                prefs.usePrefs("enablePowerKeyAlarm") { loadPowerKeyAlarmSetting(it) },
                prefs.usePrefs("disableKeyGuard") { loadKeyGuardSetting(it) }
        )


        val filter = IntentFilter(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        context.registerReceiver(screenReceiver, filter)
    }

    override fun stop() {
        context.unregisterReceiver(screenReceiver)
        val subscriptions = prefSubscriptions
        // The field is cleared before releasing, so a later stop finds null and releases nothing.
        prefSubscriptions = null
        subscriptions?.forEach { prefs.release(it) }
    }

    override val priority: StartPriority
        get() = StartPriority.Normal

    /**
     * Forwards directly to powerKeyAlarm; this class keeps no timing of its own.
     */
    fun ignore(milliseconds: Int) {
        powerKeyAlarm.ignore(milliseconds)
    }
}

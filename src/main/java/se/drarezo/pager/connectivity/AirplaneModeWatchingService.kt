/*
 * Shows a local alarm while airplane mode stays on and removes it once the mode is off. A
 * broadcast receiver registered in start rereads the global airplane mode setting on each
 * airplane-mode change and on each pager-visible broadcast. It acts on a switch to on only after a
 * 10 second delay on the main looper, and on a switch to off at once. enableAlarm and disableAlarm
 * share the status field, so each acts only on a real change of state. After raising the alarm, it
 * asks AirplaneModeController to switch airplane mode off when the pager is the active assistant.
 */
package se.drarezo.pager.connectivity

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.R
import se.drarezo.pager.StartPriority
import se.drarezo.pager.client.LocalAlarmManager
import se.drarezo.pager.client.addMenu
import se.drarezo.pager.client.bottomDetailLayout
import se.drarezo.pager.client.withIcon
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.utils.logging.IBxoLog

// Todo: Extend to disable any radios, so less battery is used
@Singleton
class AirplaneModeWatchingService @Inject constructor(
    private val context: Application,
    private val bxoLog: IBxoLog,
    private val localAlarmManager: LocalAlarmManager,
    private val airplaneModeController: AirplaneModeController
) : IStartable {

    override val priority: StartPriority
        get() = StartPriority.Low

    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * 1 shl 30 is 1073741824, so this id is 1073741829. The other watchers use offsets 7 and 11
     * from the same base, which keeps their alarms apart.
     */
    private val alarmId = (1 shl 30).toLong() + 5
    /**
     * Starts as Unknown so that the first enable or disable call always acts; for example, stop
     * before any broadcast still deletes the alarm.
     */
    private var status: ReportStatus = ReportStatus.Unknown
    private val enableRunnable = Runnable { enableAlarm() }
    private val disableRunnable = Runnable { disableAlarm() }


    private val tag = "AirplaneMode"

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isFlightModeOn = isAirplaneModeOn(context)

            if (isFlightModeOn) {
                // No need to draw attention to a transient change of status
                bxoLog.log(
                    Log.INFO,
                    tag,
                    "Flight Mode Switched ON, will set notification after a short delay"
                )
                // The delay is 10000 ms. Posting again while one run is pending queues a second
                // run, but enableAlarm then sees status Enabled and does nothing.
                handler.postDelayed(enableRunnable, 10000)
            } else {
                // No need to spam turned on and off if the user just wanted to flick it
                handler.removeCallbacks(enableRunnable)
                // Immediately show the user this change in status
                handler.post(disableRunnable)
            }
        }
    }

    private fun disableAlarm() {
        if (status != ReportStatus.Disabled) {
            bxoLog.log(
                Log.DEBUG,
                tag,
                "Flight Mode Switched OFF, removing local alarm"
            )
            localAlarmManager.deleteAlarm(alarmId)
            status = ReportStatus.Disabled
        }
    }

    private fun isAirplaneModeOn(context: Context): Boolean {
        // A missing setting reads as 0, which counts as off.
        return Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
    }

    private fun enableAlarm() {
        if (status != ReportStatus.Enabled) {
            bxoLog.log(
                Log.INFO,
                tag,
                "Flight Mode Switched ON, activating local alarm"
            )
            val menuItem = MenuItemModel()
            menuItem.text = context.getString(R.string.local_alarm_flightmode_menu)
            val intent = Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            menuItem.intent = intent

            val alarm = localAlarmManager.createAlarm(alarmId)
            val withLayout = alarm.bottomDetailLayout(
                context.getString(R.string.local_alarm_flightmode),
                context.getString(R.string.local_alarm_flightmode_description)
            )
            val withMenu = withLayout.addMenu(menuItem)
            val withIcon = withMenu.withIcon("\ue002")
            localAlarmManager.addAlarm(withIcon)
            status = ReportStatus.Enabled

            if (airplaneModeController.isSupported()) {
                bxoLog.log(
                    Log.DEBUG,
                        tag,
                    "Attempting to turn off Flight Mode automatically"
                )

                // If airplane mode really goes off, the resulting change broadcast reaches the
                // receiver, which removes the alarm again.
                airplaneModeController.setAirplaneMode(false)
            }
        }
    }

    override fun start() {

        // With the pager-visible action, the receiver rechecks the setting whenever that broadcast
        // arrives, not only on real airplane-mode changes.
        val filter = IntentFilter("se.drarezo.pager.ACTION_PAGER_VISIBLE")
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
        context.registerReceiver(receiver, filter)
    }

    override fun stop() {
        context.unregisterReceiver(receiver)
        // A pending delayed alarm must not fire after stopping
        handler.removeCallbacks(enableRunnable)
        // Runs synchronously instead of being posted, so the alarm is removed before stop returns.
        disableRunnable.run()
    }

    enum class ReportStatus {
        Enabled, Disabled, Unknown
    }

}

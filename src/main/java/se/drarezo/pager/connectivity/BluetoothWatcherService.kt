/*
 * Warns the user with a local alarm and a warning notice while the Bluetooth adapter is off, and
 * clears the alarm once the adapter is on again. When the enableBleCheck preference is true,
 * applyPrefs schedules checkCallback on the scheduler every two minutes. It also registers a
 * receiver for adapter state changes that runs the same check at once. When the preference is
 * false, both are removed and the alarm cleared. setNotification and clearNotification share the
 * status field, so a repeated poll result causes no new alarm or notice, and stop undoes all of
 * this.
 */
package se.drarezo.pager.connectivity

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.R
import se.drarezo.pager.StartPriority
import se.drarezo.pager.client.LocalAlarmManager
import se.drarezo.pager.client.NoticeSendingService
import se.drarezo.pager.client.addMenu
import se.drarezo.pager.client.bottomDetailLayout
import se.drarezo.pager.client.withIcon
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

@Singleton
class BluetoothWatcherService @Inject constructor(
    private val heartbeatService: ISchedulerService,
    private val context: Application,
    private val bxoLog: IBxoLog,
    private val settingsMonitor: SettingsMonitor,
    private val bluetoothManager: BluetoothManager,
    private val localAlarmManager: LocalAlarmManager
) : IStartable {

    override val priority: StartPriority
        get() = StartPriority.Low

    /**
     * Equals 1073741831 (1 shl 30 plus 7).
     */
    private val alarmId = (1 shl 30).toLong() + 7
    /**
     * Here Enabled means Bluetooth was last seen on with the alarm cleared, and Disabled that it
     * was off with the alarm shown; Unknown makes the first check always act.
     */
    private var status: ReportStatus = ReportStatus.Unknown
    private var receiverRegistered = false

    private var prefsSubscription: Any? = null
    /**
     * 120 000 ms, that is, two minutes between polls.
     */
    private val checkIntervalMs: Long = 120_000L

    private val tag = "BleWatcher"

    private val checkCallback: ISchedulerService.Callback = object : ISchedulerService.Callback {
        override fun getTag(): String = this@BluetoothWatcherService.tag

        override fun schedulerCallback(): Long {
            val enabled = bluetoothManager.adapter.isEnabled
            if (enabled) {
                clearNotification(false)
            } else {
                setNotification()
            }

            // Returns the same 120 000 ms interval on every run.
            return checkIntervalMs
        }
    }

    private val adapterStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            bxoLog.log(
                Log.DEBUG,
                tag,
                "Bluetooth Adapter state changed"
            )
            // Runs the check at once instead of waiting up to two minutes for the next poll; the
            // returned interval is ignored here.
            checkCallback.schedulerCallback()
        }
    }

    private fun applyPrefs(prefs: SharedPreferences) {
        // Unscheduled first, so that reapplying preferences with the check still on leaves a
        // single scheduled callback.
        heartbeatService.unschedule(checkCallback)

        if (prefs.getBoolean("enableBleCheck", false)) {
            bxoLog.log(
                Log.DEBUG,
                tag,
                "Bluetooth status checking enabled"
            )
            heartbeatService.scheduleAsync(
                checkCallback,
                checkIntervalMs
            )

            val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            context.registerReceiver(adapterStateReceiver, filter)
            receiverRegistered = true
        } else {
            bxoLog.log(
                Log.DEBUG,
                tag,
                "Bluetooth status checking disabled"
            )
            if (receiverRegistered) {
                context.unregisterReceiver(adapterStateReceiver)
                receiverRegistered = false
            }
            // Passing true suppresses the "switched on" debug notice, since turning the check off
            // says nothing about the adapter.
            clearNotification(true)
        }
    }

    override fun start() {
        prefsSubscription = settingsMonitor.usePrefs(
            arrayOf("enableBleCheck")
        ) { prefs ->
            applyPrefs(prefs)
        }
    }

    override fun stop() {
        heartbeatService.unschedule(checkCallback)
        settingsMonitor.release(prefsSubscription)
        if (receiverRegistered) {
            context.unregisterReceiver(adapterStateReceiver)
            receiverRegistered = false
        }
        // Uses the same shutdown flag, so stopping sends no debug notice but still removes the
        // alarm.
        clearNotification(true)
    }

    /**
     * Example: a poll finds Bluetooth off, and setNotification shows the alarm and sets Disabled.
     * When the user turns Bluetooth on, the state receiver calls this with false, so a debug
     * notice goes out and the alarm is deleted.
     */
    fun clearNotification(isShuttingDown: Boolean) {
        if (status != ReportStatus.Enabled) {
            bxoLog.log(
                Log.VERBOSE,
                tag,
                "Bluetooth is enabled, clearing local alarm."
            )
            if (!isShuttingDown) {
                NoticeSendingService.sendDebug(
                    context,
                    "User switched on Bluetooth",
                    null
                )
            }
            localAlarmManager.deleteAlarm(alarmId)
            status = ReportStatus.Enabled
        }
    }

    fun setNotification() {
        if (status != ReportStatus.Disabled) {
            bxoLog.log(
                Log.INFO,
                tag,
                "Bluetooth is disabled by Android settings, " +
                        "activating local alarm."
            )
            // Sent once per off period, since later polls see status Disabled and skip this block.
            NoticeSendingService.sendWarning(
                context,
                "User switched off Bluetooth",
                null
            )

            val menuItem = MenuItemModel()
            menuItem.text = context.getString(R.string.local_alarm_bluetooth_disabled_menu)
            // The menu action asks the system to turn Bluetooth on.
            menuItem.intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

            val alarm = localAlarmManager.createAlarm(alarmId)
            val withLayout = alarm.bottomDetailLayout(
                context.getString(R.string.local_alarm_bluetooth_disabled),
                context.getString(R.string.local_alarm_bluetooth_disabled_description)
            )
            val withIcon = withLayout.withIcon("\ue000")
            val withMenu = withIcon.addMenu(menuItem)
            localAlarmManager.addAlarm(withMenu)
            status = ReportStatus.Disabled
        }
    }

    enum class ReportStatus {
        Enabled, Disabled, Unknown
    }

}

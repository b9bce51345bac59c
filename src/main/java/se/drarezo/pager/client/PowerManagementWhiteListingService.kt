/*
 * Keeps a local alarm on screen while the OS applies battery optimizations to this app, and
 * removes it once the app is exempt. start registers a receiver for the app's own pager-visible
 * broadcast. Each broadcast on API 23 or later re-reads the exemption and routes to onWhitelisted
 * or onNotWhitelisted. reportStatus holds the last state acted on, so the alarm is added or
 * deleted only when the state changes. stop unregisters the receiver and clears the alarm by
 * treating the app as whitelisted.
 */
package se.drarezo.pager.client

import android.annotation.TargetApi
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.R
import se.drarezo.pager.StartPriority
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.utils.logging.IBxoLog

@Singleton
class PowerManagementWhiteListingService @Inject constructor(
        private val context: Application,
        private val log: IBxoLog,
        private val powerManager: PowerManager,
        private val alarmManager: LocalAlarmManager
) : IStartable {

    private val tag = "PowerManagementWatcher"
    /**
     * Starting at Unknown makes the first check act whichever way it goes, either adding the alarm
     * or deleting it.
     */
    private var reportStatus = ReportStatus.Unknown
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // isIgnoringBatteryOptimizations needs API 23, so on older versions the broadcast is
            // ignored and the status stays Unknown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
            this@PowerManagementWhiteListingService.updateWhitelistStatus()
        }
    }
    /**
     * The same id is used to create and to delete the alarm, so only one such alarm exists at a
     * time.
     */
    private val alarmId = 1073741826L

    override fun stop() {
        context.unregisterReceiver(receiver)
        // Deletes any alarm this service added and sets the status to Whitelisted; if the status
        // is already Whitelisted, nothing more happens.
        onWhitelisted()
    }

    enum class ReportStatus {
        Whitelisted,
        NotWhitelisted,
        Unknown
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun updateWhitelistStatus() {
        if (powerManager.isIgnoringBatteryOptimizations(context.packageName))
            onWhitelisted()
        else
            onNotWhitelisted()
    }

    private fun onWhitelisted() {
        // Repeated broadcasts with an unchanged state skip the log line and leave the alarm alone.
        if (reportStatus != ReportStatus.Whitelisted) {
            log.log(Log.DEBUG, tag, "The app is now white listed in power management settings, removing local alarm.")
            alarmManager.deleteAlarm(alarmId)
            reportStatus = ReportStatus.Whitelisted
        }
    }

    private fun onNotWhitelisted() {
        if (reportStatus != ReportStatus.NotWhitelisted) {
            log.log(Log.INFO, tag, "The app is not white listed in power management settings, activating local alarm.")

            // This menu entry opens the system request to exempt this package, named through a
            // package: URI.
            val menuItem = MenuItemModel().apply {
                text = context.getString(R.string.local_alarm_whitelisting_disabled_menu)
                intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                    data = Uri.parse("package:${context.packageName}")
                }
            }

            val alarm = alarmManager.createAlarm(alarmId)
                    .bottomDetailLayout(
                            context.getString(R.string.local_alarm_whitelisting_disabled),
                            context.getString(R.string.local_alarm_whitelisting_disabled_description))
                    .addMenu(menuItem)
                    .withIcon("\ue000")
            alarmManager.addAlarm(alarm)
            // Set only after addAlarm returns, so the next broadcast with the same state adds no
            // second copy.
            reportStatus = ReportStatus.NotWhitelisted
        }
    }

    override fun start() {
        val filter = IntentFilter("se.drarezo.pager.ACTION_PAGER_VISIBLE")
        context.registerReceiver(receiver, filter)
    }

    override val priority: StartPriority
        get() = StartPriority.Normal
}

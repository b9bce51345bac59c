/*
 * When the enableBleCheck pref is true, checks every two minutes, and on each location mode
 * broadcast, whether device location is on. It then shows or removes a local alarm that links to
 * the location settings screen. status remembers the last reported state, so notices and alarm
 * changes happen only on a transition. start only subscribes to the pref; updateFromPrefs
 * schedules the check and registers the receiver, or tears both down and removes the alarm. stop
 * undoes everything and clears the alarm without sending a notice.
 */
package se.drarezo.pager.connectivity

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.R
import se.drarezo.pager.StartPriority
import se.drarezo.pager.client.LocalAlarmManager
import se.drarezo.pager.client.NoticeSendingService
import se.drarezo.pager.client.bottomDetailLayout
import se.drarezo.pager.client.withIcon
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

@Singleton
class LocationModeWatcherService @Inject constructor (private val heartbeatService: ISchedulerService,
                                                      private val context: Application,
                                                      private val bxoLog: IBxoLog,
                                                      private val settingsMonitor: SettingsMonitor,
                                                      private val locationManager: LocationManager,
                                                      private val localAlarmManager: LocalAlarmManager
                                                    ) : IStartable {
    /**
     * Guards unregisterReceiver, which throws for a receiver that is not registered.
     */
    private var receiverRegistered: Boolean = false
    private var prefsSubscription: Any? = null

    companion object {
        private const val TAG = "LocModeWatcher"
        private const val CHECK_INTERVAL_MS: Long = 120000
    }

    override val priority = StartPriority.Low

    /**
     * Fixed id so createAlarm and deleteAlarm address the same alarm.
     */
    private val alarmId: Long = 0x40000008

    /**
     * Starts as Unknown, so the first check always acts: it either sends the switched-on notice
     * and deletes the alarm, or adds the alarm.
     */
    private var status: ReportStatus = ReportStatus.Unknown
    enum class ReportStatus { Enabled, Disabled, Unknown }

    override fun stop() {
        heartbeatService.unschedule(periodicCallback)
        settingsMonitor.release(prefsSubscription)
        if(receiverRegistered) {
            context.unregisterReceiver(locationModeReceiver)
            receiverRegistered = false
        }
        // Passing true deletes any alarm without sending the switched-on notice.
        clearNotification(true)
    }

    override fun start() {
        prefsSubscription = settingsMonitor.usePrefs(arrayOf("enableBleCheck")) { prefs ->
            updateFromPrefs(prefs)
        }
    }

    private fun updateFromPrefs(prefs: SharedPreferences) {
        // Unscheduling first keeps repeated pref changes from stacking periodic callbacks.
        heartbeatService.unschedule(periodicCallback)
        if(prefs.getBoolean("enableBleCheck", false)) {
            bxoLog.log(Log.DEBUG, TAG, "Location mode checking enabled")

            // The callback also returns CHECK_INTERVAL_MS after each run.
            heartbeatService.scheduleAsync(periodicCallback, CHECK_INTERVAL_MS)

            val locationChangeFilter = IntentFilter(LocationManager.MODE_CHANGED_ACTION )
            context.registerReceiver(locationModeReceiver, locationChangeFilter)
            receiverRegistered = true
        }
        else
        {
            bxoLog.log(Log.DEBUG, TAG, "Location mode checking disabled")
            // Removes any existing alarm silently, since checking is being turned off rather than
            // location turned on.
            clearNotification(true)
            if(receiverRegistered) {
                context.unregisterReceiver(locationModeReceiver)
                receiverRegistered = false
            }
        }
    }

    private val locationModeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            bxoLog.log(Log.DEBUG, TAG, "Location Mode changed")
            // Runs the same check at once instead of waiting up to two minutes.
            periodicCallback.schedulerCallback()
        }
    }

    private fun isLocationEnabled(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Used on API 28 and above; older versions read the secure LOCATION_MODE setting
            // instead.
            locationManager.isLocationEnabled
        } else {
            try {
                Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE
                ) != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                // A missing setting counts as location off, which raises the alarm.
                false
            }
        }
    }

    private val periodicCallback = object : ISchedulerService.Callback {
        override fun getTag(): String = TAG

        override fun schedulerCallback(): Long {
            if (isLocationEnabled()) {
                clearNotification(false)
            } else {
                setNotification()
            }
            return CHECK_INTERVAL_MS
        }
    }

    fun clearNotification(isShuttingDown: Boolean) {
        // Here Enabled means location is on; repeated calls while already Enabled do nothing.
        if (status != ReportStatus.Enabled) {
            bxoLog.log(Log.VERBOSE, TAG,"Location is enabled, clearing local alarm.")
            // The debug notice is only sent for a real change, not when stopping or disabling the
            // check.
            if (!isShuttingDown) {
                NoticeSendingService.sendDebug(context, "User switched on Location", null)
            }
            localAlarmManager.deleteAlarm(alarmId)
            status = ReportStatus.Enabled
        }
    }

    fun setNotification() {
        // Repeated calls while already Disabled neither resend the warning nor add a second alarm.
        if (status != ReportStatus.Disabled) {
            bxoLog.log(Log.INFO, TAG,"Location is disabled by Android settings, activating local alarm.")
            NoticeSendingService.sendWarning(context, "User switched off Location", null)

            val menuItem = MenuItemModel().apply {
                text = context.getString(R.string.local_alarm_location_disabled_menu)
                // Tapping this menu item opens the system location settings.
                intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            }

            // Builds the alarm under alarmId with a two-line layout and an icon glyph, then adds
            // the menu item to its options.
            val alarmItem = localAlarmManager.createAlarm(alarmId).bottomDetailLayout(
                top = context.getString(R.string.local_alarm_location_disabled),
                detail = context.getString(R.string.local_alarm_location_disabled_description)
            ).withIcon("\ue000").apply { options.add(menuItem) }

            localAlarmManager.addAlarm(alarmItem)
            // Set only after the alarm is added, so the next clear will delete it.
            status = ReportStatus.Disabled
        }
    }
}

/*
 * Raises a local alarm while NFC is off, as long as the "checkNfc" preference is set. start()
 * subscribes to that preference, and applyPrefs either turns checking on or turns it off. Checking
 * on means a periodic scheduler callback plus a receiver for adapter state broadcasts. Both paths
 * run the same check, which calls clearNotification or setNotification. The reportStatus field
 * makes those two act only when the state changes, so notices and the alarm are not repeated.
 * stop() undoes the schedule, the preference subscription and the receiver, then deletes the
 * alarm.
 */
package se.drarezo.pager.connectivity

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.nfc.NfcAdapter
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
import se.drarezo.utils.android.NfcSettingsHelper
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

/**
 * Watches the NFC state in Android Settings and shows a local alarm while NFC is turned off.
 * The state is checked periodically and whenever an ADAPTER_STATE_CHANGED event arrives.
 */
@Singleton
class NfcWatcherService @Inject constructor(
    private val heartbeatService: ISchedulerService,
    private val context: Application,
    private val bxoLog: IBxoLog,
    private val settingsMonitor: SettingsMonitor,
    private val localAlarmManager: LocalAlarmManager
) : IStartable {

    // Last state reported to the local alarm manager
    enum class ReportStatus {
        Enabled,
        Disabled,
        Unknown
    }
    /**
     * Starts as Unknown, so the first check acts whichever way NFC is set, because both
     * notification methods act whenever the status differs from their own target.
     */
    private var reportStatus = ReportStatus.Unknown

    private val logTag = "NfcWatcher"

    // Listen for NFC adapter state changes
    private val stateReceiver = object : BroadcastReceiver() {
        // Runs the check at once on a broadcast; the returned interval is discarded here, so the
        // periodic schedule is left as it is.
        override fun onReceive(context: Context, intent: Intent) {
            bxoLog.log(android.util.Log.DEBUG, logTag, "NFC Adapter state changed")
            // Check the NFC status right away
            schedulerCallback.schedulerCallback()
        }
    }

    // Check for NFC status periodically
    private val checkIntervalMs = 120 * 1000L // 2 minutes
    private val schedulerCallback = object : ISchedulerService.Callback {
        // Safe to call repeatedly from both the scheduler and the receiver, because each branch
        // does nothing once reportStatus already matches the NFC state.
        override fun schedulerCallback(): Long {
            if (NfcSettingsHelper.isNfcEnabled(context)) {
                clearNotification(false)
            } else {
                setNotification()
            }

            // Return the new interval to reschedule
            return checkIntervalMs
        }

        override fun getTag() = logTag
    }

    private var prefsHandle: Any? = null
    /**
     * Unscheduling first means a repeated call with the flag still on does not leave two periodic
     * checks running.
     */
    private fun applyPrefs(prefs: SharedPreferences) {

        // Cancel any previous checks
        heartbeatService.unschedule(schedulerCallback)

        // The default is false, so checking stays off when the preference has never been stored.
        if (prefs.getBoolean("checkNfc", false)) {
            bxoLog.log(android.util.Log.DEBUG, logTag, "NFC status checking enabled")

            // Schedule periodic check
            heartbeatService.scheduleAsync(schedulerCallback, checkIntervalMs)

            // Register for NFC adapter state changes
            val filter = IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
            context.registerReceiver(stateReceiver, filter)
            receiverRegistered = true
        } else {
            bxoLog.log(android.util.Log.DEBUG, logTag, "NFC status checking disabled")
            if (receiverRegistered) {
                context.unregisterReceiver(stateReceiver)
                receiverRegistered = false
            }
            // Passing true skips the debug notice but still deletes any alarm and sets the status
            // to Enabled.
            clearNotification(true)
        }
    }

    private var receiverRegistered = false
    /**
     * Evaluates to 1073741825; setNotification and clearNotification both use this id, so the
     * delete matches the alarm that was created.
     */
    private val alarmId = (1L shl 30) + 1

    /**
     * Runs the delete when the status is Unknown or Disabled; once the status is Enabled, later
     * calls return without doing anything.
     */
    fun clearNotification(isShuttingDown: Boolean) {
        // If NFC is enabled, we clear any existing alarm
        if (reportStatus != ReportStatus.Enabled) {
            bxoLog.log(android.util.Log.VERBOSE, logTag, "NFC is enabled, clearing local alarm.")

            // Send a debug notice unless shutting down
            if (!isShuttingDown) {
                NoticeSendingService.sendDebug(context, "User switched on NFC", null)
            }

            localAlarmManager.deleteAlarm(alarmId)
            reportStatus = ReportStatus.Enabled
        }
    }

    /**
     * Example: the status is Enabled and NFC is off, so this sends a warning, adds the alarm and
     * sets Disabled. The next check with NFC still off then skips everything.
     */
    fun setNotification() {
        // Only create alarm if we haven't already done that
        if (reportStatus != ReportStatus.Disabled) {
            bxoLog.log(android.util.Log.INFO, logTag, "NFC is disabled by Android settings, activating local alarm.")

            // Send a warning notice
            NoticeSendingService.sendWarning(context, "User switched off NFC", null)

            // Display notification
            val menuItem = MenuItemModel().apply {
                text = context.getString(R.string.local_alarm_nfc_disabled_menu)
                intent = NfcSettingsHelper.getNfcSettingsIntent(context)
            }
            // The alarm is handed to addAlarm only after its layout, menu and icon are set.
            localAlarmManager.createAlarm(alarmId)
                .bottomDetailLayout(
                    context.getString(R.string.local_alarm_nfc_disabled),
                    context.getString(R.string.local_alarm_nfc_disabled_description),
                )
                .addMenu(menuItem)
                .withIcon("\ue000")
                .also { localAlarmManager.addAlarm(it) }

            reportStatus = ReportStatus.Disabled
        }
    }

    /**
     * Ends with the status set to Enabled, so a later start() with NFC off raises the alarm again.
     */
    override fun stop() {
        heartbeatService.unschedule(schedulerCallback)
        settingsMonitor.release(prefsHandle)
        if (receiverRegistered) {
            context.unregisterReceiver(stateReceiver)
            receiverRegistered = false
        }
        clearNotification(true)
    }

    override val priority: StartPriority
        get() = StartPriority.Low

    override fun start() {
        // The handle is kept so that stop() can release this subscription.
        prefsHandle = settingsMonitor.usePrefs(arrayOf("checkNfc")) {
            applyPrefs(it)
        }
    }
}

/*
 * Watches the "licensee" preference and compares it with a whitelist from resources, raising or
 * removing a local alarm to match. start subscribes checkWhitelist to changes of that key through
 * SettingsMonitor, and stop releases the subscription and clears the alarm. The status field is
 * shared by setNotification and clearNotification so each acts only when the state changes, and
 * alarmId ties the alarm one adds to the one the other deletes.
 */
package se.drarezo.pager.licensing

import android.app.Application
import android.content.SharedPreferences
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
import se.drarezo.pager.models.DisplayItemModel
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog

@Singleton
class LicenseeWatcherService @Inject constructor(private val application: Application,
                                                 private val log: IBxoLog,
                                                 private val settingsMonitor: SettingsMonitor,
                                                 private val alarmManager: LocalAlarmManager): IStartable {
    private val tag = "Licensing"
    private val alarmId = 1073741833L
    /**
     * Starts as Unknown so the first check always acts: a whitelisted name deletes the alarm even
     * if none was added, and a rejected one raises it.
     */
    private var status: ReportStatus = ReportStatus.Unknown
    private var prefsSubscription: Any? = null

    private fun checkWhitelist(prefs: SharedPreferences) {
        val whitelist = application.resources.getStringArray(R.array.licensee_whitelist)
        // An empty whitelist switches the check off, so the stored name is never read and status
        // keeps its value.
        if (whitelist.isNotEmpty()) {
            log.log(Log.DEBUG, tag, "Licensee whitelist is non-empty.")

            val name = prefs.getString("licensee", "")

            log.log(Log.DEBUG, tag, "Licensee is set to '${name}'.")

            if (whitelist.contains(name)) {
                log.log(Log.DEBUG, tag, "Licensee is in whitelist.")
                clearNotification(false)
            } else if (name.isNullOrBlank()) {
                log.log(Log.DEBUG, tag, "Licensee name is empty.")
            } else {
                log.log(Log.DEBUG, tag, "Licensee is not in whitelist.")
                setNotification()
            }
        }
    }

    /**
     * Does nothing once status is Ok, so repeated valid checks delete the alarm only once;
     * isShuttingDown only silences the log line.
     */
    fun clearNotification(isShuttingDown: Boolean) {
        if (status != ReportStatus.Ok) {
            if (!isShuttingDown) {
                log.log(Log.VERBOSE, tag, "Licensee name is OK, clearing local alarm.")
            }
            alarmManager.deleteAlarm(alarmId)
            status = ReportStatus.Ok
        }
    }

    fun setNotification() {
        // Repeated failing checks, such as a change to another unlisted name, do not send the
        // warning or add the alarm again.
        if (status != ReportStatus.Invalid) {
            log.log(Log.INFO, tag, "Licensee name is not in whitelist, activating local alarm.")

            // Show a popup notification
            NoticeSendingService.sendWarning(application, "The app is not licensed for this server", null)

            // Create the alarm in the local alarm system
            val alarm: DisplayItemModel = alarmManager.createAlarm(alarmId)
                .bottomDetailLayout(
                    application.getString(R.string.local_alarm_licensee_invalid),
                    application.getString(R.string.local_alarm_licensee_invalid_description))
                .withIcon("\ue000")
            alarmManager.addAlarm(alarm)

            // Remember what we did
            status = ReportStatus.Invalid
        }
    }

    override fun stop() {
        settingsMonitor.release(prefsSubscription)
        clearNotification(true)
    }

    override val priority: StartPriority get() {
        return StartPriority.Low
    }

    override fun start() {
        prefsSubscription = settingsMonitor.usePrefs(arrayOf("licensee")) { checkWhitelist(it) }
    }

    enum class ReportStatus {
        Ok,
        Invalid,
        Unknown,
    }
}

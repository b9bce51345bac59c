/*
 * Raises a local alarm when PagerAssistantService is not the active voice interaction service and
 * clears it once it is. The work is gated by the enableMultiSimFailover preference through
 * SettingsMonitor. When the preference is true, a receiver is registered for the pager-visible
 * broadcast and the state is checked at once; when it is false, the receiver is removed and the
 * alarm cleared. showAlarm and clearAlarm share the status field, so repeated checks neither
 * recreate nor redelete the alarm.
 */
package se.drarezo.pager.connectivity

import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.IntentFilter
import android.provider.Settings
import android.service.voice.VoiceInteractionService
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.R
import se.drarezo.pager.StartPriority
import se.drarezo.pager.assistant.PagerAssistantService
import se.drarezo.pager.client.LocalAlarmManager
import se.drarezo.pager.client.addMenu
import se.drarezo.pager.client.bottomDetailLayout
import se.drarezo.pager.client.withIcon
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog

@Singleton
class AssistantSettingWatchingService @Inject constructor(
    private val context: Application,
    private val bxoLog: IBxoLog,
    private val localAlarmManager: LocalAlarmManager,
    private val settingsMonitor: SettingsMonitor
) : IStartable {

    override val priority: StartPriority
        get() = StartPriority.Low

    /**
     * Equals 1073741835 (1 shl 30 plus 11), distinct from the other watchers' alarm ids.
     */
    private val alarmId = (1 shl 30).toLong() + 11
    private var status: ReportStatus = ReportStatus.Unknown

    /**
     * Registration is tracked because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    private var receiverRegistered = false

    private val tag = "AssistantWatcher"

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Rechecked on every pager-visible broadcast, so a change made in system settings
            // shows up the next time the pager becomes visible.
            if (!isDefaultAssistant(context)) {
                showAlarm()
            } else {
                clearAlarm()
            }
        }
    }

    private var prefsSubscription: Any? = null
    override fun start() {
        prefsSubscription = settingsMonitor.usePrefs(
            arrayOf("enableMultiSimFailover")
        ) { prefs ->
            if (prefs.getBoolean("enableMultiSimFailover", false)) {
                val filter = IntentFilter("se.drarezo.pager.ACTION_PAGER_VISIBLE")
                context.registerReceiver(receiver, filter)
                receiverRegistered = true

                // Checked immediately so the user need not wait for a pager-visible broadcast to
                // see the alarm.
                if (!isDefaultAssistant(context)) {
                    showAlarm()
                }
            } else {
                if (receiverRegistered) {
                    context.unregisterReceiver(receiver)
                    receiverRegistered = false
                }

                // Clears even when the receiver was never registered; with status still Unknown,
                // this calls deleteAlarm once.
                clearAlarm()
            }
        }
    }

    override fun stop() {
        // Releases the preference subscription before unregistering the receiver, then clears the
        // alarm so none remains after stopping.
        settingsMonitor.release(prefsSubscription)
        if (receiverRegistered) {
            context.unregisterReceiver(receiver)
            receiverRegistered = false
        }

        clearAlarm()
    }

    private fun isDefaultAssistant(context: Context): Boolean {
        return VoiceInteractionService.isActiveService(
            context,
            ComponentName(context, PagerAssistantService::class.java)
        )
    }

    private fun showAlarm() {
        if (status != ReportStatus.Enabled) {
            bxoLog.log(
                Log.INFO,
                tag,
                "Pager is not default digital assistant, activating local alarm"
            )
            val menuItem = MenuItemModel()
            menuItem.text = context.getString(R.string.local_alarm_not_default_assistant_menu)
            // The menu action opens the system voice input settings, where the default assistant
            // is chosen; NEW_TASK lets it be launched outside an activity.
            val intent = Intent(Settings.ACTION_VOICE_INPUT_SETTINGS)
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            menuItem.intent = intent

            val alarm = localAlarmManager.createAlarm(alarmId)
            val withLayout = alarm.bottomDetailLayout(
                context.getString(R.string.local_alarm_not_default_assistant),
                context.getString(R.string.local_alarm_not_default_assistant_description)
            )
            val withMenu = withLayout.addMenu(menuItem)
            val withIcon = withMenu.withIcon("\ue002")
            localAlarmManager.addAlarm(withIcon)
            status = ReportStatus.Enabled
        }
    }

    private fun clearAlarm() {
        if (status != ReportStatus.Disabled) {
            bxoLog.log(
                Log.DEBUG,
                tag,
                "Pager is default digital assistant, removing local alarm"
            )
            localAlarmManager.deleteAlarm(alarmId)
            status = ReportStatus.Disabled
        }
    }

    enum class ReportStatus {
        Enabled, Disabled, Unknown
    }
}

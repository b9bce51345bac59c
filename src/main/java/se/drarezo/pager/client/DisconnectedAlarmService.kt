/*
 * Shows a local alarm when the connection has been offline too long and removes it once back
 * online, through callbacks installed on OnlineStateHandler in start and removed in stop. Showing
 * and clearing both go through LocalAlarmManager with the same fixed alarm id, so clearing always
 * targets the alarm that showAlarm added.
 */
package se.drarezo.pager.client

import android.app.Application
import android.content.Intent
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.R
import se.drarezo.pager.StartPriority
import se.drarezo.pager.models.MenuItemModel

@Singleton
internal class DisconnectedAlarmService @Inject constructor(
    private val context: Application,
    private val onlineStateHandler: OnlineStateHandler,
    private val localAlarmManager: LocalAlarmManager
) : IStartable {
    private val soundName = "internal,100,-1,10"

    private val alarmId = LocalAlarmManager.LOCAL_ALARM_ID_OFFLINE

    /**
     * The intent has no target and carries only the menuCommand extra set to MUTE; the mute menu
     * item holds it for whatever handles menu selection.
     */
    private fun createMuteIntent(): Intent {
        val intent = Intent()
        intent.putExtra("menuCommand", "MUTE")
        return intent
    }

    fun showAlarm() {
        val muteMenuItem = MenuItemModel()
        muteMenuItem.text =
            context.getString(R.string.local_alarm_disconnected_mute_menu)
        muteMenuItem.intent = createMuteIntent()

        val alarm = localAlarmManager.createAlarm(alarmId)
            .bottomDetailLayout(
                context.getString(R.string.local_alarm_disconnected),
                context.getString(R.string.local_alarm_disconnected_description)
            ).withIcon("\uE002")
            .addMenu(muteMenuItem)
        // One above the 120 that createAlarm sets by default.
        alarm.priority = 121
        alarm.backgroundColor = 0xffAA0000.toInt()

        localAlarmManager.addAlarm(alarm, soundName)
    }

    override fun start() {
        onlineStateHandler.offlineForTooLongHandler = {
            showAlarm()
        }

        onlineStateHandler.onlineHandler = {
            clearAlarm()
        }
    }

    /**
     * Both callbacks are detached before clearing, so the handler can no longer call showAlarm
     * after stop.
     */
    override fun stop() {
        onlineStateHandler.offlineForTooLongHandler = null
        onlineStateHandler.onlineHandler = null

        clearAlarm()
    }

    fun clearAlarm() {
        localAlarmManager.deleteAlarm(alarmId)
    }

    override val priority: StartPriority get() {
        return StartPriority.Low
    }
}

/*
 * Mirrors the pager's active alarms as status-bar notifications. start subscribes to the
 * "enableNotifications" and "popup" preferences and to alarm-list changes, and each change adds or
 * removes individual notifications through NotificationBarHandler. activeItems keeps the last
 * known list so notifications can be removed in bulk. When notifications are off but popup is on,
 * a short-lived notification in the fixed slot id 0 / client 1 is shown instead, and the screen-on
 * popup is held off for two seconds.
 */
package se.drarezo.pager.client

import android.app.Application
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.models.DisplayItemModel
import se.drarezo.utils.android.SettingsMonitor

@Singleton
class AlarmNotificationService @Inject constructor(
    private val context: Application,
    private val pagerStateProvider: PagerStateProvider,
    private val notificationBarHandler: NotificationBarHandler,
    private val settingsMonitor: SettingsMonitor,
    private val alarmListPopupHandler: AlarmListPopupHandler
) : IStartable {
    private var prefsUser: Any? = null
    private var notificationsEnabled: Boolean = false
    private var popupEnabled: Boolean = false

    /**
     * Read each time a notification is created; when true, it suppresses the popup flag even if
     * the preference allows it.
     */
    var isFullscreenNotificationInhibited = false

    private var activeItems = arrayOf<DisplayItemModel>()

    override fun start() {
        prefsUser = settingsMonitor.usePrefs(arrayOf("enableNotifications", "popup")) { prefs ->
            popupEnabled = prefs.getBoolean("popup", false)
            notificationsEnabled = prefs.getBoolean("enableNotifications", false)
            // Turning notifications on reposts every current alarm, and turning them off clears
            // them.
            if (notificationsEnabled) {
                refreshAlarms()
            } else {
                removeAlarmNotifications()
            }
        }

        pagerStateProvider.pagerState.addActiveAlarmListener(alarmListener)
    }

    override fun stop() {
        // The listener is removed before notifications are cleared, so a late change cannot repost
        // one after cleanup.
        pagerStateProvider.pagerState.removeActiveAlarmListener(alarmListener)

        settingsMonitor.release(prefsUser)
        removeAlarmNotifications()
    }

    override val priority = StartPriority.Normal


    /**
     * A provider of -1 removes each item under its own sendingClient; any other value is used as
     * the client for all items. The temporary popup slot (id 0, client 1) is removed in both
     * cases.
     */
    private fun removeAlarmNotifications(provider: Int = -1) {
        activeItems.forEach {
            notificationBarHandler.removeAlarmNotification(it.id.toInt(), if (provider == -1) it.sendingClient else provider)
        }
        notificationBarHandler.removeAlarmNotification(0, 1)
    }

    private val alarmListener =  object : PagerState.IAlarmListener {
        override fun onActiveAlarmsChanged(change: PagerState.AlarmChange) {
            // activeItems still holds the previous list at this point, so a clear removes exactly
            // the notifications posted before it.
            if (change.clear) {
                removeAlarmNotifications(change.sendingClient)
            } else {
                if (change.removedItemId != 0L) {
                    notificationBarHandler.removeAlarmNotification(change.removedItemId.toInt(), change.sendingClient)
                }

                change.addedItem?.let {
                    createNotification(it)
                }
            }

            // Assigned after handling the change so the clear branch above sees the old list.
            activeItems = change.activeAlarms
        }
    }

    private fun createNotification(dim: DisplayItemModel) {
        // Only alarms with priority 5 or higher get a notification; priority 4 is skipped
        // entirely.
        if (dim.priority < 5)
            return

        // Null fields count as empty, so top "A" and left null give the text "A".
        val text = (dim.top ?: "") + (dim.left ?: "")
        val submessage = (dim.right ?: "") + (dim.bottom ?: "")

        val bgColor = dim.backgroundColor

        val popup = popupEnabled && !isFullscreenNotificationInhibited

        if (notificationsEnabled) {
            notificationBarHandler.createAlarmNotification(dim.id.toInt(), dim.sendingClient, text, submessage, bgColor, dim.priority, popup)
        } else if (popup) {
            // Show a temporary popup notification that is removed again after five seconds
            alarmListPopupHandler.inhibit(2000, 99)
            // The popup runs only for its side effect of the notification; the inhibit keeps the
            // screen-on popup from stacking on top of it for two seconds.
            notificationBarHandler.createAlarmNotification(0, 1, text, submessage, bgColor, dim.priority, true)

            // The removal coroutine is not tied to stop, so it still runs five seconds later even
            // if the service has stopped.
            GlobalScope.launch {
                delay(5000)
                notificationBarHandler.removeAlarmNotification(0, 1)
            }
        }
    }

    private fun refreshAlarms() {
        // Replaces the snapshot with the pager's current list before reposting it.
        activeItems = pagerStateProvider.pagerState.displayItemArray
        activeItems.forEach {
            createNotification(it)
        }
    }
}

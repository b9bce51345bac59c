/*
 * Creates, shows, acknowledges and removes local alarms in the shared pager state, telling the UI
 * and EventNotifier after each change. createAlarm gives a model default colours, priority 120 and
 * a fixed sending client id; the extension functions at the end fill in text, icon, menu and
 * priority in chaining style before addAlarm publishes it.
 */
package se.drarezo.pager.client

import android.app.Application
import javax.inject.Inject
import se.drarezo.pager.models.DisplayItemModel
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.pager.notifier.EventNotifier
import se.drarezo.utils.logging.IBxoLog

class LocalAlarmManager @Inject constructor(
    var context: Application,
    var bxoLog: IBxoLog,
    var notifier: EventNotifier,
    var pagerStateProvider: PagerStateProvider,
    var uiUpdater: UserInterfaceUpdater,
    var popupHandler: AlarmListPopupHandler
) {
    companion object {
        private val localAlarmIdBase = 0x50000000L
        /**
         * Fixed ids, one per local alarm kind, so each can be added and later deleted by id
         * without keeping the model.
         */
        const val LOCAL_ALARM_ID_NFC = 0x40000001L
        const val LOCAL_ALARM_ID_POWER_WHITE_LISTING = 0x40000002L
        const val LOCAL_ALARM_ID_APP_UPGRADE = 0x40000003L
        const val LOCAL_ALARM_ID_OFFLINE = 0x40000004L
        const val LOCAL_ALARM_ID_FLIGHTMODE = 0x40000005L
        const val LOCAL_ALARM_ID_PERMISSIONS = 0x40000006L
        const val LOCAL_ALARM_ID_BLE = 0x40000007L
        const val LOCAL_ALARM_ID_LOC = 0x40000008L
        const val LOCAL_ALARM_ID_LICENSEE = 0x40000009L
        const val LOCAL_ALARM_ID_SIM_SWITCH = 0x4000000AL
        const val LOCAL_ALARM_ID_DEFAULT_ASSISTANT = 0x4000000BL
    }

    /**
     * Sending client id given to every alarm createAlarm builds; deleteAlarm defaults to it.
     */
    private val defaultSendingClientId = 0x40000000
    private val TAG = "LocalAlarm"
    fun createAlarm(id: Long): DisplayItemModel {
        val model = DisplayItemModel()
        model.backgroundColor = 0xff0000AA.toInt()
        model.foregroundColor = 0xffffffff.toInt()
        model.priority = 120
        model.sendingClient = defaultSendingClientId
        model.id = id
        return model
    }

    /**
     * With no sound the alarm is only added to the display and no new-alarm notification is
     * raised; vibration is passed on unchanged.
     */
    fun addAlarm(dim: DisplayItemModel, sound: String? = null, vibration: Int = 1) {
        bxoLog.log(1, TAG, "Adding local alarm, id = ${dim.id}")

        pagerStateProvider.pagerState.add(dim)
        uiUpdater.reportDisplayUpdate()

        if (sound != null) {
            notifier.onNewAlarm(dim.sendingClient, dim.id, dim.priority, sound, vibration, "")
        }
    }

    fun deleteAlarm(id: Long, sendingClientId: Int = defaultSendingClientId) {
        bxoLog.log(1, TAG, "Removing local alarm, id = $id")

        // Only a removal that found the alarm triggers a UI refresh and deletion notice, so
        // deleting an absent id does nothing beyond the log line.
        if (pagerStateProvider.pagerState.remove(id, sendingClientId)) {
            uiUpdater.reportDisplayUpdate()
            notifier.onAlarmDeleted(sendingClientId, id)
        }
    }

    fun clearBySendingClient(sendingClientId: Int) {
        bxoLog.log(1, TAG, "Removing local alarms by sending client id = $sendingClientId")

        // Unlike deleteAlarm, the refresh and notice happen even if nothing matched.
        pagerStateProvider.pagerState.clearBySendingClient(sendingClientId)
        uiUpdater.reportDisplayUpdate()
        notifier.onAllAlarmsDeleted(sendingClientId)
    }

    /**
     * Replaces the matching alarm with a copy that has a different icon and the same id, text,
     * colours, priority and layout; its menu options are not copied. The notifier is told the
     * alarm was deleted and the UI refreshed whether or not a match was found.
     */
    fun acknowledgeAlarm(id: Long, sendingClientId: Int) {
        bxoLog.log(1, TAG, "Marking local alarm as acknowledged. id = $id")

        val pagerState = pagerStateProvider.pagerState
        val alarm = pagerState.displayItemArray.find {
            it.id == id && it.sendingClient == sendingClientId
        }

        if (alarm != null) {
            pagerState.remove(id, sendingClientId)

            val acknowledged = DisplayItemModel()
            acknowledged.icon = "\uE5CA"
            acknowledged.left = alarm.left
            acknowledged.right = alarm.right
            acknowledged.top = alarm.top
            acknowledged.bottom = alarm.bottom
            acknowledged.priority = alarm.priority
            acknowledged.id = alarm.id
            acknowledged.sendingClient = alarm.sendingClient
            acknowledged.backgroundColor = alarm.backgroundColor
            acknowledged.foregroundColor = alarm.foregroundColor
            acknowledged.layout = alarm.layout
            pagerState.add(acknowledged)
        }

        notifier.onAlarmDeleted(sendingClientId, id)
        uiUpdater.reportDisplayUpdate()
    }
}

/**
 * These extensions change the model in place and return it so calls can be chained.
 */
fun DisplayItemModel.addMenu(menuItem: MenuItemModel): DisplayItemModel {
    options.add(menuItem)
    return this
}

fun DisplayItemModel.bottomDetailLayout(top: String, detail: String): DisplayItemModel {
    this.top = top
    bottom = detail
    layout = "bottomDetail"
    return this
}

fun DisplayItemModel.withIcon(icon: String): DisplayItemModel {
    this.icon = icon
    return this
}

fun DisplayItemModel.withPriority(priority: Int): DisplayItemModel {
    this.priority = priority
    return this
}

/*
 * Turns FlexClient status codes into the pager's online state, log entries, UI updates and an
 * offline timeout alarm. statusChanged looks each code up in a table built in init, writes the
 * online status and server into the shared pager state, then logs and pushes a snapshot of that
 * state to the UI updater. A status that is not marked online arms a one-shot timer through the
 * scheduler, and the timer's callback invokes offlineForTooLongHandler. An online status cancels
 * the timer and invokes onlineHandler, and the alarmScheduled flag keeps at most one timer
 * pending.
 */
package se.drarezo.pager.client

import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.flexudp.IFlexClientStatusCallback
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

@Singleton
class OnlineStateHandler @Inject constructor(
        private val pagerStateProvider: PagerStateProvider,
        private val uiUpdater: UserInterfaceUpdater,
        private val heartbeatService: ISchedulerService,
        private val prefs: SharedPreferences,
        private val bxoLog: IBxoLog
) : IFlexClientStatusCallback {
    private val logTag = "OnlineStateHandler"
    /**
     * Keyed by FlexClient status code, filled once in init and read only by statusChanged; codes
     * with no entry, such as 1, take the unknown path.
     */
    private val statusInfoMap = HashMap<Int, StatusInfo>()
    /**
     * Set when the timer is armed and cleared only by cancelConnectivityAlarm, not when the timer
     * fires, so once the alarm has gone off, further offline statuses do not re-arm it until an
     * online status has cancelled it.
     */
    private var alarmScheduled = false
    /**
     * One shared instance, so unschedule is handed the same callback object that schedule
     * received.
     */
    private val connectionWarningHandler = ConnectionWarningHandler()

    /**
     * Invoked from the scheduler callback when the offline timeout runs out; if null, only the log
     * entry is written.
     */
    var offlineForTooLongHandler: (() -> Unit)? = null
    /**
     * Invoked on every online status, including repeated ones, not only on a change from offline.
     */
    var onlineHandler: (() -> Unit)? = null

    init {
        // FlexClient status code -> logging severity, pager online status and display text
        statusInfoMap[5] = StatusInfo().setLoggingSeverity(2).setOnlineStatus(3)
                .setStatusText("CONNECTED").setOnline(true)
        statusInfoMap[4] = StatusInfo().setLoggingSeverity(2).setOnlineStatus(2)
                .setStatusText("CONNECTING")
        statusInfoMap[0] = StatusInfo().setLoggingSeverity(5).setOnlineStatus(1)
                .setStatusText("ERROR")
        statusInfoMap[2] = StatusInfo().setLoggingSeverity(6).setOnlineStatus(1)
                .setStatusText("FATAL ERROR")
        statusInfoMap[3] = StatusInfo().setLoggingSeverity(5).setOnlineStatus(1)
                .setStatusText("EXCEPTION")
        statusInfoMap[6] = StatusInfo().setLoggingSeverity(3).setOnlineStatus(4)
                .setStatusText("RECONNECT")
        statusInfoMap[7] = StatusInfo().setLoggingSeverity(3).setOnlineStatus(5)
                .setStatusText("CHECKING")
    }

    inner class ConnectionWarningHandler : ISchedulerService.Callback {
        override fun schedulerCallback(): Long {
            bxoLog.log(5, logTag, "Pager has been offline for too long - activating local alarm")
            offlineForTooLongHandler?.invoke()
            return 0
        }

        override fun getTag(): String {
            return "ConnectionWarningHandler"
        }

    }

    /**
     * Fluent holder whose setters return the same instance so init can chain them; unset fields
     * default to status 0, empty text, severity 0 and not online.
     */
    inner class StatusInfo {
        private var onlineStatus = 0
        private var statusText = ""
        private var loggingSeverity = 0
        private var online = false
        fun setStatusText(statusText: String): StatusInfo {
            this.statusText = statusText
            return this
        }

        fun getLoggingSeverity(): Int {
            return loggingSeverity
        }

        fun getOnlineStatus(): Int {
            return onlineStatus
        }

        fun getStatusText(): String {
            return statusText
        }

        fun isOnline(): Boolean {
            return online
        }

        fun setLoggingSeverity(loggingSeverity: Int): StatusInfo {
            this.loggingSeverity = loggingSeverity
            return this
        }

        fun setOnline(online: Boolean): StatusInfo {
            this.online = online
            return this
        }

        fun setOnlineStatus(onlineStatus: Int): StatusInfo {
            this.onlineStatus = onlineStatus
            return this
        }

    }

    private fun cancelConnectivityAlarm() {
        if (alarmScheduled) {
            heartbeatService.unschedule(connectionWarningHandler)
            alarmScheduled = false
        }
    }

    private fun scheduleConnectivityAlarm() {
        if (!alarmScheduled) {
            // The setting is multiplied by 1000, so it is read as seconds; the default of 90 gives
            // a 90000 ms delay.
            val offlineAlarmTimeOut = prefs.getInt("connectivityAlarmTimeOut", 90) * 1000L
            heartbeatService.schedule(connectionWarningHandler, offlineAlarmTimeOut)
            alarmScheduled = true
        }
    }

    /**
     * Example: status 5 gives CONNECTED and online status 3, cancels the timer and invokes
     * onlineHandler; status 9 gives "UNKNOWN-9", online status 0 and severity 4, and arms the
     * timer.
     */
    override fun statusChanged(status: Int, onlineServer: String) {
        val pagerState = pagerStateProvider.pagerState
        // The server is stored before the lookup, so unknown codes update it as well.
        pagerState.onlineServer = onlineServer
        val statusInfo = statusInfoMap[status]
        val finalStatusText: String
        val loggingSeverity: Int
        if (statusInfo == null) {
            finalStatusText = "UNKNOWN-$status"
            pagerState.onlineStatus = 0
            scheduleConnectivityAlarm()
            loggingSeverity = 4
        } else {
            finalStatusText = statusInfo.getStatusText()
            pagerState.onlineStatus = statusInfo.getOnlineStatus()
            loggingSeverity = statusInfo.getLoggingSeverity()
            if (statusInfo.isOnline()) {
                cancelConnectivityAlarm()
                onlineHandler?.invoke()
            } else {
                scheduleConnectivityAlarm()
            }
        }
        bxoLog.log(loggingSeverity, logTag, "FlexClient status changed to: $finalStatusText")
        // The UI receives the whole snapshot, including network and SIP fields that this method
        // does not change.
        uiUpdater.reportOnlineStatus(pagerState.onlineStatus, pagerState.onlineServer, pagerState.networkState, pagerState.isSipRegistered, pagerState.isSipInCall)
    }

    override fun connectionFailed() {
    }

}

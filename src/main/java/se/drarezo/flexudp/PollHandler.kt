package se.drarezo.flexudp

import se.drarezo.utils.SystemTime
import se.drarezo.utils.scheduler.ISchedulerService
import kotlin.math.max

/**
 * Handler for server-to-client polls. Periodically asks for a poll to be sent and reports a
 * timeout when no ping has been received within the poll timeout.
 */
class PollHandler(
    private val deserializer: MessageDeserializer,
    private val heartbeatService: ISchedulerService
) {
    private var pollIntervalMs: Long = 0
    private var pollTimeoutMs: Long = 0
    private var lastPingTime: Long = 0
    private var online = false
    private var checkerPending = false

    var sendPollHandler: (() -> Unit)? = null
    var pollTimeoutHandler: (() -> Unit)? = null

    private val logTag: String = "FlexPollHandler"

    private fun updateOnlineState(
        isOnline: Boolean
    ) {
        // Handlers fire only on a state change, so the timeout handler runs once per
        // online-to-offline transition, not on every check.
        if (this.online != isOnline) {
            this.online = isOnline

            if (!isOnline) {
                pollTimeoutHandler?.invoke()
            }
        }
    }

    private fun configurePolling(pollInterval: Int) {
        // The timeout is fixed at 10 s (2 × 5 × 1000 ms), whatever interval is passed in.
        this.pollTimeoutMs = 2 * 5 * 1000L
        // The interval is clamped to at least 1 s. For example, 0 or a negative value gives 1000
        // ms, and 30 gives 30000 ms.
        this.pollIntervalMs = max(1, pollInterval.toLong()) * 1000

        // Unscheduling first means a repeated start leaves only one sender scheduled.
        heartbeatService.unschedule(pollSender)
        heartbeatService.scheduleAsync(pollSender, pollIntervalMs)
    }

    private val pollChecker: ISchedulerService.Callback = object : ISchedulerService.Callback {
        override fun schedulerCallback(): Long {
            checkerPending = false
            val currentRealtime = SystemTime.clock.elapsedRealtime()

            // While no ping has arrived, lastPingTime is still 0, so any clock reading above
            // pollTimeoutMs counts as a timeout.
            if (lastPingTime + pollTimeoutMs < currentRealtime) {
                updateOnlineState(false)
            }
            else {
                updateOnlineState(true)
            }

            // We're only using this one for the timeout callback
            return 0
        }

        override fun getTag(): String {
            return "PollChecker"
        }
    }

    private val pollSender: ISchedulerService.Callback = object : ISchedulerService.Callback {
        override fun schedulerCallback(): Long {
            invokeSendPollHandler()

            // Schedule the timeout check unless one is already pending
            // There is at most one pending checker, and it runs pollTimeoutMs after the first
            // poll since the previous check.
            if (!checkerPending) {
                checkerPending = true
                heartbeatService.scheduleAsync(pollChecker, pollTimeoutMs)
            }

            return pollIntervalMs
        }

        override fun getTag(): String {
            return "PollSender"
        }
    }

    fun start(intervalSecs: Int) {
        // Starting as online lets the first failed check register as a transition and invoke
        // pollTimeoutHandler.
        online = true

        deserializer.setPingListener {
            this.lastPingTime = SystemTime.clock.elapsedRealtime()
        }

        configurePolling(intervalSecs)
    }

    fun stop() {
        heartbeatService.unschedule(pollSender)
        heartbeatService.unschedule(pollChecker)
        checkerPending = false
    }

    private fun invokeSendPollHandler() {
        sendPollHandler?.invoke()
    }
}

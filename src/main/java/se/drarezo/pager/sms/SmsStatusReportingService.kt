package se.drarezo.pager.sms

import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.flexudp.base.IDeliveryCallback
import se.drarezo.flexudp.messages.FlexMessage
import se.drarezo.flexudp.messages.RouteMessage
import se.drarezo.flexudp.messages.SmsRelayMessage
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.client.FlexClientProvider
import se.drarezo.utils.scheduler.ISchedulerService

/**
 * Tells the server how relayed SMS fare and whether SMS can be sent. Reports wait in a queue until
 * the server has acknowledged them; while offline, or after a failed delivery, they are tried
 * again every 30 s.
 */
@Singleton
class SmsStatusReportingService @Inject constructor(
    private val flexClientProvider: FlexClientProvider,
    private val schedulerService: ISchedulerService
) : IStartable {
    private val logTag = "SmsStatusReporting"
    private val retryInterval = 30000L

    private var relayStatus = SmsRelayMessage.STATUS_RELAY_SUPPORTED
    private val pending = ArrayList<FlexMessage>()
    private val inFlight = HashSet<FlexMessage>()

    private val sendCallback = object : ISchedulerService.Callback {
        override fun schedulerCallback(): Long = sendPending()

        override fun getTag(): String = logTag
    }

    /**
     * [status] is one of the delivery flags (0x10000 accepted, 0x20000 sent, 0x40000 delivered,
     * 0x80000 failed); the report goes back to the client that asked for the relay.
     */
    fun reportStatus(status: Int, messageId: Int, serverClientId: Int) {
        queue(RouteMessage(serverClientId, SmsRelayMessage(relayStatus, messageId, status)))
    }

    fun smsAvailabilityChanged(available: Boolean) {
        relayStatus = if (available) {
            SmsRelayMessage.STATUS_RELAY_SUPPORTED or SmsRelayMessage.STATUS_RELAY_AVAILABLE
        } else {
            SmsRelayMessage.STATUS_RELAY_SUPPORTED
        }
        queue(SmsRelayMessage(relayStatus))
    }

    private fun queue(message: FlexMessage) {
        synchronized(pending) {
            pending.add(message)
        }
        schedulerService.schedule(sendCallback, 1)
    }

    /**
     * Sends every queued report not already on its way. Returns the delay to the next try, or 0
     * when nothing is left.
     */
    private fun sendPending(): Long {
        val client = flexClientProvider.client
        val toSend = synchronized(pending) {
            if (pending.isEmpty()) {
                return 0
            }
            pending.filter { it !in inFlight }.also { inFlight.addAll(it) }
        }
        for (message in toSend) {
            if (client == null || !client.isOnline()) {
                synchronized(pending) { inFlight.remove(message) }
                continue
            }
            client.sendMessage(message, IDeliveryCallback { delivered ->
                synchronized(pending) {
                    inFlight.remove(message)
                    if (delivered) {
                        pending.remove(message)
                    }
                }
            })
        }
        return retryInterval
    }

    override fun start() {
        schedulerService.schedule(sendCallback, 1)
    }

    override fun stop() {
        schedulerService.unschedule(sendCallback)
    }

    /**
     * Normal, so it runs before the Low SmsAvailabilityListeningService reports to it.
     */
    override val priority = StartPriority.Normal
}

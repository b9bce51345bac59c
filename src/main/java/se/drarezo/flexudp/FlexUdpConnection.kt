package se.drarezo.flexudp

import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import se.drarezo.flexudp.base.IDeliveryCallback
import se.drarezo.flexudp.base.Message
import se.drarezo.flexudp.base.PacketInfo
import se.drarezo.flexudp.base.Tag
import se.drarezo.flexudp.messages.FlexMessage
import se.drarezo.utils.AndroidSystemClock
import se.drarezo.utils.DnsResolver
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

/**
 * Maintains a connection with a server using UDP packets. Handles acknowledging
 * incoming packets, sending polls to the server, resending packets that are
 * not acknowledged and registering with a proxy.
 */
/**
 * Creates a new UDP connection.
 * @param packetSender The [FlexUdpPacketSender] to use when sending packets.
 * @param packetReceiver The [FlexUdpPacketReceiver] to use when receiving packets.
 * @param serializer The [MessageSerializer] used to packetize messages.
 * @param deserializer The [MessageDeserializer] that reports acknowledgements
 * and connections.
 * @param scheduler The [ISchedulerService] used to schedule resending of packets.
 * @param log The [IBxoLog] instance of this connection.
 * @param dispatcher The [FlexUdpMessageDispatcher] that will handle incoming messages.
 * @param clientId The Client ID that this client uses.
 * @param encryptionKey The key of this connection.
 */
class FlexUdpConnection(
    val packetSender: FlexUdpPacketSender,
    internal val packetReceiver: FlexUdpPacketReceiver,
    private val serializer: MessageSerializer,
    internal val deserializer: MessageDeserializer,
    private val scheduler: ISchedulerService,
    private val log: IBxoLog,
    private val dispatcher: FlexUdpMessageDispatcher,
    private val clientId: Int,
    private val encryptionKey: ByteArray
): ISchedulerService.Callback {
    /**
     * Specifies a function to be invoked when a packet is dropped without
     * having been acknowledged. A warning is logged in either case.
     */
    var packetTimeoutHandler: (() -> Unit)? = null

    /**
     * Specifies a function to be invoked when the poll handler reports
     * a poll timeout.
     */
    var pollTimeoutHandler: (() -> Unit)? = null

    /**
     * Specifies a function to be invoked with the error description
     * reported by the packet receiver.
     */
    var packetErrorHandler: ((String) -> Unit)? = null

    /**
     * The window size passed to the send queue when selecting the
     * packets to send.
     */
    var transmitWindowSize = 100

    /** The interval passed to the poll handler when it is started.  */
    var pollInterval = 15
    private var disposed = false
    /**
     * This queue also serves as the lock for every access to it.
     */
    private val sendQueue = FlexUdpSendQueue(AndroidSystemClock())

    /**
     * Runs [block] with a callback taking an error code and a LAS id, and
     * suspends until that callback is called. Resumes with the id when the
     * error code is 0, otherwise fails.
     */
    internal suspend operator fun invoke(block: ((Int, Int) -> Unit) -> Unit): Int =
        suspendCancellableCoroutine { cont ->
            block { errorRes, intRes ->
                val e = if (errorRes != 0) Exception() else null
                // A continuation that was already resumed or cancelled is no longer active;
                // resuming it again would throw, so later responses are only logged.
                if (cont.isActive) {
                    if (e == null) cont.resume(intRes)
                    else cont.resumeWithException(e)
                } else {
                    Log.w(TAG, "Multiple proxy responses received.")
                }
            }
        }

    private val pollHandler = PollHandler(deserializer, scheduler)
    override fun getTag(): String = TAG

    private val nextSendTime: Long
        get() {
            // After dispose the queue is not consulted and 0 is returned.
            if (disposed) return 0
            return synchronized(sendQueue) { sendQueue.getNextScheduledSending() }
        }

    private fun handleAck(sequence: Int) {
        // The callback runs outside the lock; when no queued packet matches the sequence, nothing
        // is invoked.
        val removed = synchronized(sendQueue) { sendQueue.removeBySequence(sequence) }
        removed?.invokeTrackingCallback(true)
    }

    private fun sendPendingPackets() {
        if (disposed) return
        val now = SystemClock.elapsedRealtime()
        // Selecting due packets and removing the dropped ones happen under one lock, so two
        // concurrent callers cannot both drop the same packets.
        val packetsToSend = synchronized(sendQueue) {
            val packetsToSend =
                sendQueue.getPacketsToSend(
                    transmitWindowSize, now
                )
            sendQueue.remove(packetsToSend.packetsToDrop)
            packetsToSend
        }
        // Callbacks and sends run outside the lock, so handler code never holds the queue lock.
        for (droppedPacket in packetsToSend.packetsToDrop) {
            Log.w(
                TAG, "Packet was not delivered after ${droppedPacket.sent.toInt()} resends. " +
                    "SEQ = ${droppedPacket.packet.send}"
            )
            droppedPacket.invokeTrackingCallback(false)
            packetTimeoutHandler?.invoke()
        }
        for (packet in packetsToSend.packetsToSend) {
            // The resend count shown in the drop warning comes from this counter; the stamp uses
            // the same "now" that selected the packet.
            packet.sent++
            packet.timeStamp = now
            packetSender.send(packet.packet)
        }
    }

    /**
     * Clears the timeout handlers, unschedules resending and stops the
     * poll handler and the packet receiver.
     */
    fun dispose() {
        packetTimeoutHandler = null
        pollTimeoutHandler = null
        scheduler.unschedule(this)
        pollHandler.stop()
        // From here on sendPendingPackets does nothing, even if a scheduler callback is still
        // running.
        disposed = true
        packetReceiver.stop()
    }

    /**
     * Sends the packets that are due and returns the next scheduled sending time.
     */
    override fun schedulerCallback(): Long {
        sendPendingPackets()
        return nextSendTime
    }

    /**
     * Queues a [FlexMessage] for sending, optionally with a delivery callback.
     * Returns the result of packetizing the message.
     */
    fun sendMessage(message: FlexMessage, callback: IDeliveryCallback?): Int =
        sendMessage(Message(message.tags, 1), callback)

    /**
     * Wires the callbacks of the receiver, the deserializer and the poll
     * handler, and starts the receiver.
     */
    fun start() {
        // The dispatcher and error callback are set before the receiver starts, so the first
        // received packet already has them.
        packetReceiver.setMessageDispatcher(dispatcher)
        // The handler is read when an error occurs, so packetErrorHandler may be set or changed
        // after start.
        packetReceiver.errorCallback = { msg -> packetErrorHandler?.invoke(msg) }
        packetReceiver.start()
        deserializer.sendAckHandler =
            { packetSender.sendAcknowledge(it, clientId) }
        deserializer.packetAcknowledgedHandler =
            { handleAck(it) }
        pollHandler.sendPollHandler = { packetSender.sendKeepalive(clientId) }
        pollHandler.pollTimeoutHandler = { pollTimeoutHandler?.invoke() }
    }

    /**
     * Packetizes a [Message] into the send queue and sends what is due.
     * Returns the result of packetizing the message.
     */
    fun sendMessage(message: Message, callback: IDeliveryCallback?): Int {
        // The serializer writes into the queue, so it runs under the queue lock; sending and
        // rescheduling run outside it.
        val packet = synchronized(sendQueue) {
            serializer.packetizeMessage(sendQueue, message, callback)
        }
        sendPendingPackets()
        // Reschedules for the earliest due time, which the new packet may have moved.
        scheduler.scheduleAsync(this, nextSendTime)
        return packet
    }

    /**
     * Resolves the server, queues a connect message and suspends until the
     * deserializer reports the connection. Then the poll handler is started.
     * @see registerWithProxy
     */
    @ExperimentalCoroutinesApi
    suspend fun connect(serverAddress: ServerAddress): Unit = coroutineScope {
        val connectMessage = Message(Tag(0.toByte(), 0), 2)

        packetReceiver.setRemoteAddress(
            DnsResolver[serverAddress.hostName, 1000])
        packetSender.setServer(serverAddress)

        // Packetizing and expecting the connection share one lock, and sendPendingPackets takes
        // the same lock, so the connect packet cannot go out before its sequence is expected.
        synchronized(sendQueue) {
            val packetSequence = serializer.packetizeMessage(
                sendQueue, connectMessage,
                null as IDeliveryCallback?
            )
            deserializer.expectConnection(packetSequence)
        }

        // Started undispatched, after the connection has been expected above.
        val connectAwait = async(start = CoroutineStart.UNDISPATCHED) {
            deserializer.awaitConnection()
        }

        // By now the undispatched coroutine has run awaitConnection up to its first suspension, so
        // the wait already exists when the connect packet is sent.
        sendPendingPackets()
        scheduler.scheduleAsync(this@FlexUdpConnection, nextSendTime)
        connectAwait.await()
        // Polling starts only once the connection is reported; if awaiting fails, the exception
        // leaves connect and no polling starts.
        pollHandler.start(pollInterval)

    }

    /**
     * Registers this client with a proxy for the given server and returns the
     * LAS id from the proxy's response, which is also set on the packet sender.
     */
    suspend fun registerWithProxy(serverAddress: ServerAddress, clientId: Int) = coroutineScope {

        // Started undispatched, so the proxy callback is set before the registration goes out.
        val waitForProxyReg = async(start = CoroutineStart.UNDISPATCHED) {
            invoke {
                packetReceiver.proxyHandler.setProxyCallback(it)
            }
        }

        val serverGuid = serverAddress.serverIdBytes
        packetReceiver.proxyHandler.setServerId(serverGuid)
        packetReceiver.setRemoteAddress(
            DnsResolver[serverAddress.hostName, 1000])
        packetSender.setServer(serverAddress)
        packetSender.register(serverGuid, clientId)

        // Fails with a timeout if no proxy response arrives within two seconds.
        withTimeout(2000) {
            val newId = waitForProxyReg.await()
            packetSender.lasId = newId
            newId
        }
    }

    companion object {
        private const val TAG = "FlexUdpConnection"
    }
}

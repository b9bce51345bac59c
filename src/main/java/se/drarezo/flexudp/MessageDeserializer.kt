/*
 * Turns received UDP packets into decrypted, checksum-verified messages and tracks the connection
 * and sequence state for one peer. Raw bytes go through receive(ByteArray, Int), which parses a
 * Packet and lets ReceiveWindow decide which packets to process. Each of those packets then goes
 * to the synchronized receive(Packet). That method first handles sync packets, which set up the
 * connection and the expected send number. Once connected, it appends in-order data packets to one
 * reassembly buffer until a last-packet flag completes a message. Acks, syncs and ack
 * notifications leave through the three handler properties, and nothing is sent while a handler is
 * null.
 */
package se.drarezo.flexudp

import android.util.Log

import kotlin.coroutines.resume
import kotlin.sequences.sequence

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

import se.drarezo.flexudp.base.Message
import se.drarezo.flexudp.base.Packet
import se.drarezo.flexudp.base.PacketFormatter
import se.drarezo.utils.CircularMath
import se.drarezo.utils.MemoryStream
import se.drarezo.utils.XXTEA

/**
 * windowSize sizes the ReceiveWindow, and encryptionKey must be the key the peer's
 * MessageSerializer encrypts with.
 */
open class MessageDeserializer(private val encryptionKey: ByteArray, private val windowSize: Int) {
    /**
     * Called with the ack number carried by each sync or data packet whose ack is nonzero.
     */
    var packetAcknowledgedHandler: ((Int) -> Unit)? = null
    /**
     * Called with the send number of each packet to acknowledge, including re-acks of recent
     * out-of-order packets.
     */
    var sendAckHandler: ((Int) -> Unit)? = null
    /**
     * Called on the server side with the send number of an incoming sync that carries no ack.
     */
    var sendSyncHandler: ((Int) -> Unit)? = null
    private var pingListener: (() -> Unit)? = null
    /**
     * Only a server answers ack-less syncs; see receive(Packet).
     */
    private var isServer = false

    private val sequenceMath = CircularMath(0x1, 65535)
    /**
     * While false, receive(Packet) handles only syncs and drops data and ping packets.
     */
    private var connected = false
    /**
     * Reassembly buffer for one multi-packet message. Each first packet rewinds it, so a new first
     * packet discards any unfinished message.
     */
    private val packetBuffer = MemoryStream(65535)

    /**
     * Set by awaitConnection and cleared after one call, so each waiter is resumed at most once.
     */
    private var connectionListener: ((ack: Int) -> Unit)? = null
    /**
     * Send number of our own outgoing sync, and only a sync acking this value may connect. It
     * stays -1 until expectConnection sets it.
     */
    private var lastSyncSequence = -1
    private val receiveWindow = ReceiveWindow(windowSize)

    /**
     * Send number that the next in-order data packet must carry. It is readable from outside.
     */
    var expectedSequence = 0x1
        private set

    private val logTag = "FlexMessageDeserializer"

    /**
     * Decrypts the first length bytes of messageBytes and then parses a Message from offset 0 of
     * the same array, so the decrypt call must leave the plaintext there. For syncs, length is the
     * whole array; for reassembled data, it is the buffer position.
     */
    private fun messageFromBytes(messageBytes: ByteArray, length: Int, deviceId: Int): Message {
        XXTEA.decrypt(messageBytes, encryptionKey, length)

        val sb = StringBuilder()
        sb.append("messageFromBytes( {")
        for (i in messageBytes.indices) {
            if (i >= 50) break
            sb.append(String.format(" %02x", messageBytes[i].toInt() and 0xff))
        }
        sb.append(" }, ").append(length).append(", ").append(deviceId).append(" )")
        return Message(deviceId, PacketFormatter(messageBytes, 0))
    }

    /**
     * Suspends until a sync completes the connection, then resumes with true. A later call
     * replaces the listener, so only the latest waiter is resumed.
     */
    suspend fun awaitConnection() = suspendCancellableCoroutine { cont: CancellableContinuation<Boolean> ->
        connectionListener = {
            cont.resume(true)
        }
    }

    /**
     * Call after queuing our sync, with the send number MessageSerializer.addSync returned. Until
     * the sync that acks it arrives, the connection counts as down.
     */
    fun expectConnection(syncSeq: Int) {
        connected = false
        lastSyncSequence = syncSeq
    }

    /**
     * Works on a copy of the first length bytes, so parsed packets do not share the caller's
     * array. ReceiveWindow is fed right away, but the returned sequence is lazy: messages are
     * decoded only while the caller iterates it. A NullPointerException or
     * ArrayIndexOutOfBoundsException skips that packet, while AuthenticationFailedException
     * reaches the caller.
     */
    fun receive(packetBytes: ByteArray, length: Int): Sequence<Message> {
        var messageBytes = ByteArray(length)
        System.arraycopy(packetBytes, 0, messageBytes, 0, length)
        val packet = Packet()
        packet.readFromByteArray(messageBytes, 0)
        val messagePackets = receiveWindow.receive(packet)
        return sequence {
            for (messagePacket in messagePackets) {
                try {
                    receive(messagePacket)?.also {
                        yield(it)
                    }
                } catch (_: NullPointerException) {
                    // Malformed packets are skipped
                } catch (_: ArrayIndexOutOfBoundsException) {
                    // Malformed packets are skipped
                }
            }
        }
    }

    open fun setPingListener(listener: () -> Unit) {
        pingListener = listener
    }

    fun setIsServer(server: Boolean) {
        isServer = server
    }

    /**
     * Sets the expected number to the one after sequence and tells ReceiveWindow. Example:
     * sequence 41 gives 42, and sequence 65535 wraps to 1.
     */
    fun updateExpectedSequence(sequence: Int) {
        expectedSequence = sequence + 1
        // Sequence numbers run 1 to 65535; a packet with send 0 carries none
        if (expectedSequence > 65535) {
            expectedSequence = 1
        }

        receiveWindow.setExpectedSequence(expectedSequence)

        val sb = StringBuilder()
        sb.append("Updated expectedSeq to ").append(expectedSequence)
            .append(", packet send = ").append(sequence)
    }

    /**
     * Synchronized, so the connection state, the expected number and the reassembly buffer change
     * for one packet at a time.
     */
    @Synchronized
    fun receive(packet: Packet): Message? {
        var result: Message? = null
        // A checksum mismatch on a sync throws before any state changes.
        if (packet.isSyncPacket) {
            val packetMessage = messageFromBytes(packet.data, packet.data.size, packet.deviceID)
            if (packetMessage.calculatedChecksum.value != packetMessage.checksum.toLong())
                throw AuthenticationFailedException()

            if (packet.ack != 0) {
                packetAcknowledged(packet.ack)
                // Only the sync whose ack equals lastSyncSequence, which answers our own sync, may
                // connect.
                if (packet.ack == lastSyncSequence) {
                    val expectedSeqDiff = sequenceMath.distance(expectedSequence, packet.send)
                    // Once connected, a matching sync whose sequenceMath.distance from
                    // expectedSequence is zero or less is ignored. Otherwise its send number
                    // becomes the base, so the next data packet must carry send + 1.
                    if (connected && expectedSeqDiff <= 0) {
                        StringBuilder()
                            .append("Ignoring correct sync, since we're already connected and the new sync seems to be older. ")
                            .append("Packet: ").append(packet.ack)
                            .append(", Expected: ").append(expectedSequence)
                            .append(", Last Sync: ").append(lastSyncSequence)
                            .append('.')
                    } else {
                        StringBuilder()
                            .append("Valid sync received. Seq: ").append(packet.ack)
                            .append(". PacketAge: ").append(expectedSeqDiff).append(", ")
                        updateExpectedSequence(packet.send)
                        connected = true
                        connectionListener?.invoke(packet.send)
                        connectionListener = null
                    }
                } else {
                    StringBuilder()
                        .append("Ignoring sync with unexpected ACK value: ").append(packet.ack)
                        .append(". We're expecting ").append(lastSyncSequence)
                }
            } else if (isServer) {
                connected = true
                sendSync(packet.send)
                connectionListener?.invoke(packet.send)
                connectionListener = null
            }
        }

        // Type bits as used here: 1 data, 2 sync, 8 first packet, 0x10 last packet. A sync (type
        // 31) has bit 2 set, so it never enters the data branch. A ping is exactly 24, with bit 1
        // clear.
        if (connected) {
            // Data packet
            if (packet.type.toInt() and 1 != 0) {
                if (packet.type.toInt() and 2 == 0) {
                    if (packet.ack != 0) {
                        packetAcknowledged(packet.ack)
                    }
                    if (packet.send != 0) {
                        // Only the exact expected number is stored, and ReceiveWindow learns the
                        // next number before the payload is buffered.
                        if (packet.send == expectedSequence) {
                            updateExpectedSequence(packet.send)
                            // First packet of a message starts a new buffer
                            if (packet.type.toInt() and 8 != 0) {
                                packetBuffer.rewind()
                            }

                            packetBuffer.write(packet.data, 0, packet.data.size)

                            val sb = StringBuilder()
                            sb.append("Packet data length = ").append(packet.size)
                                .append(", type = ").append(packet.type)
                                .append(", send = ").append(packet.send)

                            val sb1 = StringBuilder()
                            sb1.append("Packet buffer length = ").append(packetBuffer.position)

                            // Example: types 13, 5 and 21 buffer three fragments, and only the 21,
                            // which carries 0x10, decrypts the buffer up to its position and
                            // checks the checksum. A mismatch throws before the ack, so the sender
                            // gets no ack for that packet.
                            var invalid = true
                            // Last packet of a message
                            result = if (packet.type.toInt() and 0x10 != 0) {
                                val message =
                                    messageFromBytes(
                                        packetBuffer.buffer,
                                        packetBuffer.position,
                                        packet.deviceID
                                    )
                                if (message.calculatedChecksum.value.toInt() == message.checksum) {
                                    invalid = false
                                }
                                message
                            } else {
                                // No checksum check on intermediate packets!
                                invalid = false
                                null
                            }

                            if (invalid) {
                                Log.e(logTag, "Authentication failed for packet: " + packet.send)
                                throw AuthenticationFailedException()
                            }
                            sendAcknowledge(packet.send)
                            return result
                        } else {
                            // The packet is not the expected one, so it is dropped. If its
                            // distance lies in -9..0, it is acknowledged again: distance -3 gets
                            // an ack, and -12 gets none.
                            val packetAge = 0
                            val expected = sequenceMath.distance(expectedSequence, packet.send)
                            val packetAgeThreshold =
                                -10 // The number of packets which we resend acks for

                            if ((expected) > packetAgeThreshold && expected <= packetAge) {
                                sendAcknowledge(packet.send)
                            }
                            val sb = StringBuilder()
                            sb.append("Wrong sequence in packet - send = ").append(packet.send)
                                .append(", expected = ").append(expectedSequence)
                        }
                    }
                }
            } else if (packet.type.toInt() == 24) {
                // A ping only reaches the listener and gets no ack.
                pingListener?.invoke()
            }
        }
        // Reached for syncs, pings, ack-only and out-of-order packets, middle fragments return
        // earlier, and any packet before the connection is up ends here.
        return null
    }

    /**
     * These three methods only forward to their handlers and do nothing while a handler is null.
     */
    fun packetAcknowledged(sequence: Int) {
        packetAcknowledgedHandler?.invoke(sequence)
    }

    fun sendAcknowledge(sequence: Int) {
        sendAckHandler?.invoke(sequence)
    }

    fun sendSync(ack: Int) {
        sendSyncHandler?.invoke(ack)
    }
}

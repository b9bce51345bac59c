/*
 * Turns outgoing messages into encrypted, numbered packets and puts them on a FlexUdpSendQueue.
 * Both methods compute the checksum over deviceId, serialize the message, encrypt it with the
 * shared key and number the packets from sendSequence. The self-assignment idiom advances
 * sendSequence with wraparound. addSync makes one type-31 packet that carries an ack.
 * packetizeMessage splits a message into pieces of at most maxPacketSize bytes, with the first and
 * last flag bits that MessageDeserializer reassembles.
 */
package se.drarezo.flexudp

import se.drarezo.flexudp.base.IDeliveryCallback
import se.drarezo.flexudp.base.Message
import se.drarezo.flexudp.base.Packet
import se.drarezo.flexudp.base.PacketFormatter
import se.drarezo.flexudp.base.PacketInfo
import se.drarezo.flexudp.base.Shared
import se.drarezo.flexudp.base.Tag
import se.drarezo.utils.XXTEA

/**
 * deviceId goes into each packet and each checksum, and encryptionKey must match the receiving
 * MessageDeserializer's key.
 */
class MessageSerializer(private val deviceId: Int, private val encryptionKey: ByteArray) {

    private val logTag = "FlexMessageSerializer"
    /**
     * Payload bytes per packet, read anew on each packetizeMessage call.
     */
    var maxPacketSize = 1024
    // The setter stores the value after the given one
    var sendSequence = 1
        set(value) {
            // Example: assigning 41 stores 42, and assigning 65535 stores 1.
            field = value + 1
            // Sequence numbers run 1 to 65535; 0 marks a packet without one
            if (field > 65535) {
                field = 1
            }
        }

    /**
     * Math.random() is below 1, so the product truncates to 0..65534, and the setter stores
     * 1..65535.
     */
    init {
        // Start on a random send sequence
        sendSequence = (Math.random() * 65535).toInt()
    }

    /**
     * Queues one sync packet acknowledging ack and returns its send number, which is the value to
     * pass to MessageDeserializer.expectConnection. The packet's timestamp is moved back by one
     * packet timeout before queuing.
     */
    fun addSync(sq: FlexUdpSendQueue, ack: Int): Int {
        val message = Message(Tag(0.toByte(), 0), 2)

        message.calculatedChecksum.update(deviceId)

        val messageBytes = ByteArray(message.size)
        message.writeToByteArray(PacketFormatter(messageBytes, 0))
        XXTEA.encrypt(messageBytes, encryptionKey)

        // Advances the send sequence by one
        sendSequence = sendSequence

        val p = Packet(
            31,
            deviceId,
            messageBytes
        )
        p.send = sendSequence
        p.ack = ack
        val packetInfo = PacketInfo(p, null)
        packetInfo.timeStamp -= Shared.getPacketTimeout(0)
        StringBuilder().append("Adding packet (message): ").append(packetInfo.packet.send)
            .append(", type: ").append(packetInfo.packet.type)
        sq.add(packetInfo)
        return sendSequence
    }

    /**
     * Returns the send number of the last packet created with flag 8, meaning a first data packet,
     * a ping or a sync. It returns 0 when no packet has that flag, as with an empty message. Only
     * messageType 1 advances sendSequence, and other types reuse the current number.
     */
    fun packetizeMessage(
        sq: FlexUdpSendQueue,
        message: Message,
        callback: IDeliveryCallback?
    ): Int {

        message.calculatedChecksum.update(deviceId)

        val messageBytes = ByteArray(message.size)
        message.writeToByteArray(PacketFormatter(messageBytes, 0))
        XXTEA.encrypt(messageBytes, encryptionKey)

        var packetLength: Int
        var lastSendSequenceNumber = 0

        val messageSize = messageBytes.size
        var byteIndex = 0
        var b: ByteArray
        var packet: Packet
        var packetInfo: PacketInfo

        // Example with maxPacketSize 1024 and 2500 bytes: pieces of 1024, 1024 and 452 bytes get
        // types 13, 5 and 21. A message of exactly 1024 bytes yields one packet of type 29.
        while (byteIndex < messageSize) {
            packetLength = maxPacketSize
            if (byteIndex + maxPacketSize >= messageSize)
                packetLength = messageSize - byteIndex
            b = ByteArray(packetLength)
            val messageType = message.messageType
            System.arraycopy(messageBytes, byteIndex, b, 0, packetLength)

            // messageType 0 gives ping type 24, 2 gives sync type 31, 1 gives data flags, and any
            // other type keeps 128.
            var flags = if (messageType == 0) 24 else 128
            flags = if (messageType != 2) {
                if (messageType == 1) {
                    // byteIndex is a multiple of maxPacketSize, so this holds only for the first
                    // piece.
                    flags = if (byteIndex < maxPacketSize) {
                        // First packet of the message
                        13
                    } else {
                        5
                    }
                    flags = if (maxPacketSize + byteIndex >= messageSize) {
                        flags or 0x10
                    } else {
                        flags
                    }

                    // Advances the send sequence by one
                    sendSequence = sendSequence
                }
                flags
            } else {
                31
            }

            packet = Packet(flags, deviceId, b)
            packet.send = sendSequence
            if (flags and 8 != 0) {
                lastSendSequenceNumber = sendSequence
            }

            // The delivery callback rides only on the packet that Packet reports as last.
            val packetCallback = if (packet.isLastPacket) callback else null

            packetInfo = PacketInfo(packet, packetCallback)
            packetInfo.timeStamp -= Shared.getPacketTimeout(0)

            StringBuilder().append("Adding packet (message): ").append(packetInfo.packet.send)
                .append(", type: ").append(packetInfo.packet.type)

            sq.add(packetInfo)

            byteIndex += packetLength
        }
        return lastSendSequenceNumber
    }
}

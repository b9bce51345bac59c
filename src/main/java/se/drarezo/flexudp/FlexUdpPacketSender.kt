/*
 * Builds outgoing datagrams and sends them through a FlexUdpSocket, either to the server set by
 * setServer or to an explicit address and port. Packet objects become bytes through
 * FlexUdpPacketFormatter using the current lasId. preparePacketBuffer instead lets callers write
 * raw bytes after an optional 0xFE marker and 24-bit id, then hand the buffer to
 * sendPacketToServer. setServer must be called before any server-bound send, since those paths
 * dereference serverAddress with !!. register and send(Packet) swallow IOException, while the
 * other send methods propagate it.
 */
package se.drarezo.flexudp

import java.io.IOException
import java.net.DatagramPacket
import java.net.InetAddress

import se.drarezo.flexudp.base.Packet
import se.drarezo.flexudp.base.PacketFormatter
import se.drarezo.utils.DnsResolver

class FlexUdpPacketSender(private val socket: FlexUdpSocket) {

    private val formatter: FlexUdpPacketFormatter = FlexUdpPacketFormatter()
    val tag = "FlexUdpPacketSender"
    private var serverAddress: ServerAddress? = null
    var lasId : Int=0

    interface ErrorCallback {
        fun errorOccurred()
        fun timeoutOccurred()
    }

    fun preparePacketBuffer(size: Int): PacketFormatter {
        val id = lasId
        // Four extra bytes hold the 1-byte marker plus the 3-byte id. For example, size 10 with id
        // 5 gives a 14-byte buffer, and id 0 gives exactly 10.
        val place = (if (id == 0) 0 else 4) + size
        val buf = ByteArray(place)
        val formatter = PacketFormatter(buf, 0)

        if (id != 0) {
            // append ID if active
            formatter.writeByte(0xFE.toByte())
            formatter.writeInt24(id)
        }
        StringBuilder().append("Prepared packet to, ID: ").append(id)

        // The returned formatter is positioned after the header, and sendPacketToServer sends only
        // its index bytes, so unwritten tail bytes never go out.
        return formatter
    }

    fun register(serverGuid: ByteArray, clientId: Int) {
        val buf = formatter.formatRegistrationPacket(serverGuid, clientId)
        StringBuilder().append("Registration packet to be sent to ").append(serverAddress!!)
        try {
            send(buf, buf.size)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun send(packet: Packet) {
        try {
            val buf = formatter.formatPacket(lasId, packet)
            send(buf, buf.size)
        } catch (e: IOException) {
            StringBuilder().append("IOException: ").append(e)
        }
    }

    @Throws(IOException::class)
    internal fun send(packetBytes: ByteArray, packetLength: Int) {
        val serverAddress=serverAddress!!
        // The host name is resolved on every send; if resolution yields null, the datagram is
        // silently not sent and no exception is raised.
        val ip: InetAddress? = DnsResolver.tryGet(serverAddress.hostName)
        if (ip != null) {
            StringBuilder().append("Sending packet to ").append(serverAddress).append(" IP:").append(ip)
            val packet = DatagramPacket(packetBytes, packetLength, ip, serverAddress.port)
            this.socket.send(packet);
        }
    }

    fun sendAcknowledge(sequence: Int, clientId: Int) {
        val packet = Packet(1, clientId, null)
        packet.send = 0
        // Only the low 16 bits of the sequence are kept, so 0x12345 is acknowledged as 0x2345.
        packet.ack = sequence and 0xFFFF
        send(packet)
    }

    fun sendKeepalive(clientId: Int) {
        send(Packet(24, clientId, null))
    }

    @Throws(IOException::class)
    fun sendPacketToServer(packet: PacketFormatter) {
        val buf = packet.buffer
        send(buf, packet.index)
    }

    fun setServer(serverAddress: ServerAddress) {
        this.serverAddress = serverAddress
    }

    @Throws(IOException::class)
    fun send(address: InetAddress, port: Int, packet: Packet) {
        val buf = formatter.formatPacket(lasId, packet)
        send(address, port, buf, buf.size);
    }

    @Throws(IOException::class)
    internal fun send(address: InetAddress, port: Int, packetBytes: ByteArray, packetLength: Int) {
        StringBuilder().append("Sending packet to ").append(address).append(':').append(port).append('.')
        val packet = DatagramPacket(packetBytes, packetLength, address, port)
        this.socket.send(packet)
    }
}

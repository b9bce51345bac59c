/*
 * Lays out outgoing datagram bytes: data packets with an optional four-byte lasId prefix, and
 * proxy registration requests.
 */
package se.drarezo.flexudp

import kotlin.text.Charsets
import se.drarezo.flexudp.base.Packet
import se.drarezo.flexudp.base.PacketFormatter

class FlexUdpPacketFormatter {
    /**
     * A lasId of 0 means no prefix; otherwise 0xFE is followed by the low 24 bits of lasId, high
     * byte first, so 0x012345 gives FE 01 23 45 and the body starts at offset 4.
     */
    fun formatPacket(lasId: Int, packet: Packet): ByteArray {
        val bytes: ByteArray
        if (lasId == 0) {
            bytes = ByteArray(packet.size)
            packet.writeToByteArray(bytes, 0)
        } else {
            bytes = ByteArray(4 + packet.size)
            bytes[0] = 0xFE.toByte()
            bytes[1] = (lasId shr 16).toByte()
            bytes[2] = (lasId shr 8).toByte()
            bytes[3] = (lasId shr 0).toByte()
            packet.writeToByteArray(bytes, 4)
        }
        return bytes
    }

    fun formatRegistrationPacket(serverGuid: ByteArray, clientId: Int): ByteArray {
        val clientVersion = "Pager"
        val clientVersionBytes = clientVersion.toByteArray(Charsets.UTF_8)
        val signatureBytes = ProxyConstants.ProxyRegistrationRequestSignature
        // Size follows the writes below in order: signature, 16 bytes for serverGuid, clientId
        // (4), the constant 89 (2), version length (2) and version text; with "Pager" the part
        // after the guid is 4+2+2+5 = 13 bytes.
        val totalSize = signatureBytes.size + 16 + 4 + 2 + 2 + clientVersionBytes.size
        val rawPacketBytes = ByteArray(totalSize)
        val formatter = PacketFormatter(rawPacketBytes, 0)
        formatter.writeByteArray(signatureBytes)
        formatter.writeByteArray(serverGuid)
        formatter.writeInt32(clientId)
        formatter.writeInt16(89.toShort())
        formatter.writeInt16(clientVersionBytes.size.toShort())
        formatter.writeByteArray(clientVersionBytes)
        return rawPacketBytes
    }

    /**
     * Buffer holds size body bytes plus 4 when lasId is nonzero, with the same prefix formatPacket
     * writes; the caller fills the body through the returned formatter.
     */
    fun preparePacketBuffer(lasId: Int, size: Int): PacketFormatter {
        val rawPacketBytes = ByteArray(size + (if (lasId == 0) 0 else 4))
        val formatter = PacketFormatter(rawPacketBytes, 0)

        if (lasId != 0) {
            formatter.writeByte(0xFE.toByte())
            formatter.writeInt24(lasId)
        }
        return formatter
    }
}

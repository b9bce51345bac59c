package se.drarezo.flexudp.filetransfer

/**
 * File transfer packets: 0xFF 0x03 0x00 followed by the packet type.
 */
object FileTransferConstants {
    val FileInfoRequestSignature = byteArrayOf(0xFF.toByte(), 0x03, 0x00, 0x00)
    val FileInfoResponseSignature = byteArrayOf(0xFF.toByte(), 0x03, 0x00, 0x01)
    val FileBlockStatusSignature = byteArrayOf(0xFF.toByte(), 0x03, 0x00, 0x02)
    val FileBlockSignature = byteArrayOf(0xFF.toByte(), 0x03, 0x00, 0x03)
}

/*
 * Builds file-transfer packets and hands them to a FlexUdpPacketSender. Each method sizes a buffer
 * and gets a formatter from preparePacketBuffer. It then writes a signature, a 2-byte hash length,
 * the hash and its own fields, and sends the result with sendPacketToServer. The order of the
 * writes is the wire layout a receiver must follow.
 */
package se.drarezo.flexudp.filetransfer

import java.io.IOException
import se.drarezo.flexudp.FlexUdpPacketSender
import se.drarezo.flexudp.base.PacketFormatter

class FileTransferPacketSender {
    /**
     * While this is null, every send method returns without building or sending anything.
     */
    var packetSender: FlexUdpPacketSender? = null

    @Throws(IOException::class)
    fun sendFileBlock(hash: ByteArray, chunk: Int, block: Int, data: ByteArray) {
        // The layout is signature, 2-byte hash length, hash, 4-byte chunk, 2-byte block, 2-byte
        // data length, then data. For example, a 32-byte hash and 512 bytes of data add
        // 2+32+4+2+2+512 = 554 bytes after the signature.
        val packetLength = FileTransferConstants.FileBlockSignature.size +
                2 +
                hash.size +
                Integer.BYTES +
                java.lang.Short.BYTES +
                java.lang.Short.BYTES +
                data.size

        val packetFormatter = packetSender?.preparePacketBuffer(packetLength) ?: return

        packetFormatter.writeByteArray(FileTransferConstants.FileBlockSignature)
        // toShort keeps only the low 16 bits, so hash lengths, block numbers and data lengths
        // above 32767 wrap to negative values on the wire.
        packetFormatter.writeInt16(hash.size.toShort())
        packetFormatter.writeByteArray(hash)
        packetFormatter.writeInt32(chunk)
        packetFormatter.writeInt16(block.toShort())
        packetFormatter.writeInt16(data.size.toShort())
        packetFormatter.writeByteArray(data)

        packetSender?.sendPacketToServer(packetFormatter)
    }

    @Throws(IOException::class)
    fun sendFileBlockStatus(hash: ByteArray, chunk: Int, blocks: FileTransferBlockMap) {
        val packetLength = FileTransferConstants.FileBlockSignature.size +
                2 +
                hash.size +
                Integer.BYTES +
                Integer.BYTES +
                blocks.map.size

        val packetFormatter = packetSender?.preparePacketBuffer(packetLength) ?: return

        packetFormatter.writeByteArray(FileTransferConstants.FileBlockStatusSignature)
        packetFormatter.writeInt16(hash.size.toShort())
        packetFormatter.writeByteArray(hash)
        packetFormatter.writeInt32(chunk)
        // The block count is written as a 4-byte int, and the map bytes follow raw with no length
        // prefix of their own.
        packetFormatter.writeInt32(blocks.numBlocks)
        packetFormatter.writeByteArray(blocks.map)

        packetSender?.sendPacketToServer(packetFormatter)
    }

    @Throws(IOException::class)
    fun sendFileInfoRequest(hash: ByteArray) {
        val packetLength = (FileTransferConstants.FileBlockSignature.size +
                2 +
                hash.size)

        val packetFormatter = packetSender?.preparePacketBuffer(packetLength) ?: return

        packetFormatter.writeByteArray(FileTransferConstants.FileInfoRequestSignature)
        packetFormatter.writeInt16(hash.size.toShort())
        packetFormatter.writeByteArray(hash)

        "Sending FileInfoRequest, size=${packetFormatter.index}"

        packetSender?.sendPacketToServer(packetFormatter)
    }

    @Throws(IOException::class)
    fun sendFileInfoResponse(hash: ByteArray, fileSize: Int, blockSize: Int, chunkSize: Int) {
        val packetLength = (FileTransferConstants.FileBlockSignature.size +
                2 +
                hash.size +
                3 * Integer.BYTES)

        val packetFormatter = packetSender?.preparePacketBuffer(packetLength) ?: return

        packetFormatter.writeByteArray(FileTransferConstants.FileInfoResponseSignature)
        packetFormatter.writeInt16(hash.size.toShort())
        packetFormatter.writeByteArray(hash)
        // Three 4-byte ints are written in this order: file size, block size, chunk size.
        packetFormatter.writeInt32(fileSize)
        packetFormatter.writeInt32(blockSize)
        packetFormatter.writeInt32(chunkSize)

        packetSender?.sendPacketToServer(packetFormatter)
    }
}

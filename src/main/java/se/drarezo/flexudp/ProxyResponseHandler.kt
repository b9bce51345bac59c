/*
 * Decodes proxy registration responses: parseResponse skips one byte, reads a 24-bit signature and
 * hands only 0x010001 packets to parseRegistrationResponse. That method matches the packet's
 * 16-byte GUID against the id from setServerId, then reads the proxy id and error code and passes
 * both to the callback. Until setServerId has been called, responses are logged and dropped.
 */
package se.drarezo.flexudp

import android.util.Log
import se.drarezo.flexudp.base.PacketFormatter

class ProxyResponseHandler {
    private var serverId: ByteArray? = null
    private var proxyCallback: ((Int, Int) -> Unit)? = null
    private val logTag: String = "FlexUdpProxy"

    fun parseRegistrationResponse(pf: PacketFormatter) {
        val guid = pf.readByteArray(16)

        val sid = serverId
        if (sid == null) {
            Log.w(logTag, "Server GUID not set")
            return
        }

        // A GUID for another server is ignored without logging or calling back.
        if (!(sid contentEquals guid)) {
            return
        }

        pf.skipBytes(4)

        val proxyId = pf.readInt32()

        pf.skipBytes(4)
        val errorCode = pf.readByte()
        pf.skipBytes(pf.readByte().toInt()) // Length-prefixed field

        // The error code comes first and the proxy id second, the reverse of their order in the
        // packet.
        proxyCallback?.invoke(errorCode.toInt(), proxyId)
    }

    /**
     * Parse an incoming packet
     * @param data Array containing the data to parse
     */
    fun parseResponse(data: ByteArray) {
        val pf = PacketFormatter(data, 0)
        pf.readByte()

        val signature = pf.readInt24()

        if (signature == 0x010001) {
            parseRegistrationResponse(pf)
        }
    }

    fun setProxyCallback(proxyCallback: (Int, Int) -> Unit) {
        this.proxyCallback = proxyCallback
    }

    fun setServerId(serverId: ByteArray) {
        this.serverId = serverId
    }

    interface ProxyCallback {
        fun packetReceived(errorCode: Byte, lasId: Int)
    }
}

/*
 * Holds the FlexUdp client settings in one injected singleton and reports changes by calling
 * onSettingChanged with that setting's key string. The setters for client ID, packet size, poll
 * interval, window size, encryption key and server list report their change; reconnectionDelay
 * does not. The companion getters expose the same key strings, so a listener can tell which
 * setting changed.
 */
package se.drarezo.flexudp.configuration

import android.util.Base64
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.flexudp.ServerAddress
import se.drarezo.flexudp.ServerList

@Singleton
open class FlexUdpConfiguration @Inject constructor() : FlexUdpConfigurationBase() {

    override var clientId: Int = 0
        set(value) {
            field = value
            onSettingChanged(clientIdKey)
        }

    private var encryptionKeyBytes: ByteArray? = null

    override val encryptionKey: ByteArray?
        get() = encryptionKeyBytes

    /**
     * Zero or negative values are ignored: the old value stays and no change is reported.
     * transmitWindowSize follows the same rule.
     */
    override var maxPacketSize: Int = 1024
        set(value) {
            if (value > 0) {
                field = value
                onSettingChanged(maxPacketSizeKey)
            }
        }

    override var pollInterval: Int = 0
        set(value) {
            field = value
            onSettingChanged(pollIntervalKey)
        }

    override var reconnectionDelay: Int = 1

    private var serverListValue: ServerList? = null

    override val serverList: ServerList?
        get() = serverListValue

    override var transmitWindowSize: Int = 1
        set(value) {
            if (value > 0) {
                field = value
                onSettingChanged(transmitWindowSizeKey)
            }
        }

    /**
     * Decodes the Base64 text into bytes. If decoding throws, the old key stays and no change is
     * reported.
     */
    @Throws(IOException::class)
    fun setEncryptionKey(key: String) {
        encryptionKeyBytes = Base64.decode(key, Base64.DEFAULT)
        onSettingChanged(encryptionKeyName)
    }

    var servers: Array<String>? = null
        set(list) {
            field = list
            // A new ServerList replaces the old one, so earlier servers are dropped. A null array
            // leaves an empty list rather than null.
            serverListValue = ServerList().also { serverListValue = it }

            // Each string is parsed by ServerAddress.parseUrl and added in array order, and only
            // then is the single change reported.
            list?.forEach { serverAddress ->
                serverListValue!!.addServer(ServerAddress.parseUrl(serverAddress))
            }

            onSettingChanged(serverListKey)
        }

    companion object {
        /**
         * Name of the client ID setting
         */
        val clientId: String
            get() = clientIdKey

        /**
         * Name of the encryption key setting
         */
        val encryptionKey: String
            get() = encryptionKeyName

        /**
         * Name of the maximum UDP packet size setting
         */
        val maxPacketSize: String
            get() = maxPacketSizeKey

        /**
         * Name of the poll interval setting
         */
        val pollInterval: String
            get() = pollIntervalKey

        val serverList: String
            get() = serverListKey

        /**
         * Name of the transmit window size setting
         */
        val transmitWindowSize: String
            get() = transmitWindowSizeKey

        private val clientIdKey = "ClientId"
        private val encryptionKeyName = "EncryptionKey"
        private val pollIntervalKey = "PollInterval"
        private val maxPacketSizeKey = "MaxPacketSize"
        private val transmitWindowSizeKey = "TransmitWindowSize"
        private val serverListKey = "ServerList"

    }
}

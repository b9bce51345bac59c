/*
 * Owns the FlexClient, its UDP socket and the file transfer client, all driven by one
 * FlexUdpConfiguration. Preference subscriptions registered at construction copy the encryption
 * key, client id, timing values and server list into that configuration, and report ids to
 * Crashlytics and EventReportingService. start() opens the socket, builds the client from the
 * current configuration, pre-resolves server host names, attaches OnlineStateHandler, starts the
 * client and only then creates the file transfer client. The file transfer client's packet sender
 * is filled in when a connection is made. stop() stops the client and forgets the socket, so the
 * next start opens a new one.
 */
package se.drarezo.pager.client

import android.app.Application
import android.os.PowerManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.flexudp.FlexClient
import se.drarezo.flexudp.FlexClientBuilder
import se.drarezo.flexudp.FlexUdpSocket
import se.drarezo.flexudp.IFlexClientStatusCallback
import se.drarezo.flexudp.configuration.FlexUdpConfiguration
import se.drarezo.flexudp.filetransfer.FileTransferPacketSender
import se.drarezo.flexudp.filetransfer.FlexUdpFileTransferClient
import se.drarezo.pager.analytics.EventReportingService
import se.drarezo.utils.DnsResolver
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.scheduler.ISchedulerService

@Singleton
public class FlexClientProvider @Inject constructor(
    private val flexClientBuilder: FlexClientBuilder,
    private val settingsMonitor: SettingsMonitor,
    private val serverListBuilder: ServerListBuilder,
    private val powerManager: PowerManager,
    private val scheduler: ISchedulerService,
    private val context: Application,
    private val onlineStateHandler: OnlineStateHandler,
    private val proxyAddressProvider: ProxyAddressProvider
) {
    companion object {
        private val TAG = "FlexClientProvider"
    }

    public var client: FlexClient? = null
        private set
    private var socket: FlexUdpSocket? = null
    private var fileTransferClient: FlexUdpFileTransferClient? = null
    /**
     * Kept so start() can attach the cause when getSocket returns null.
     */
    private var socketStartError: Exception? = null

    /**
     * Holds the handles returned by usePrefs for the provider's lifetime.
     */
    private val prefsSubscriptions = ArrayList<Any>()

    private val configuration = FlexUdpConfiguration()

    init {
        registerPrefsListeners()
    }

    private fun registerPrefsListeners() {
        prefsSubscriptions.add(settingsMonitor.usePrefs(
            arrayOf("clientKey", "clientId")
        ) { prefs ->
            configuration.setEncryptionKey(prefs.getString("clientKey", "")!!)
            // A missing clientId stays 0, which isProvisioned reports as not provisioned.
            configuration.clientId = prefs.getInt("clientId", 0)
            FirebaseCrashlytics.getInstance().setCustomKey("clientId", configuration.clientId)
            EventReportingService.setClientId(context, configuration.clientId)
        })

        prefsSubscriptions.add(settingsMonitor.usePrefs(
            arrayOf("pollInterval", "maxPacketSize", "transmitWindowSize")
        ) { prefs ->
            configuration.pollInterval =
                prefs.getInt("pollInterval", 60)
            configuration.maxPacketSize =
                prefs.getInt("maxPacketSize", 1024)
            configuration.transmitWindowSize =
                prefs.getInt(
                    "transmitWindowSize",
                    1
                )
        })

        prefsSubscriptions.add(settingsMonitor.usePrefs(arrayOf("serverId", "serverList")) { prefs ->
            val serverId = prefs.getString("serverId", "")!!
            val serverList = prefs.getString("serverList", "")
            val autoDetectedServer = prefs.getString("autoDetectedServer", "")

            serverListBuilder.buildServerList(configuration, serverId, serverList, autoDetectedServer)

            FirebaseCrashlytics.getInstance().setCustomKey("lasServer", serverId)
            EventReportingService.setServerId(context, serverId)
        })

        prefsSubscriptions.add(settingsMonitor.usePrefs(arrayOf("licensee")) { prefs ->
            val licensee = prefs.getString("licensee", "")!!
            EventReportingService.setLicensee(context, licensee)
        })
    }

    fun addStatusCallback(clientStatusCallback: IFlexClientStatusCallback) {
        client?.addStatusCallback(clientStatusCallback)
    }

    /**
     * Valid only after start() has run; before that the !! throws.
     */
    fun getFileTransferClient(): FlexUdpFileTransferClient {
        synchronized(this) {
            return this.fileTransferClient!!
        }
    }

    /**
     * Lazily creates and starts the socket; if start throws, the error is stored, the socket
     * stopped and null returned, so the next call tries again from scratch.
     */
    fun getSocket(): FlexUdpSocket? {
        if (socket == null) {
            val socket = FlexUdpSocket(powerManager)
            this.socket = socket
            try {
                socket.start()
            } catch (e: Exception) {
                socketStartError = e
                socket.stop()
                this.socket = null
            }
        }

        return socket
    }

    fun removeStatusCallback(clientStatusCallback: IFlexClientStatusCallback) {
        client?.removeStatusCallback(clientStatusCallback)
    }

    fun start() {
        val socket = getSocket()
            ?: throw IllegalStateException("Socket could not be started", socketStartError)

        val client = flexClientBuilder.build(configuration, socket)

        // DnsResolver is an object here; the proxy provider initializes it, then each server host
        // name gets a tryGet before client.start().
        val dnsCache = DnsResolver

        proxyAddressProvider.initializeDns(dnsCache)

        // configuration.serverList must be non-null by now or the !! throws.
        for (serverAddress in configuration.serverList!!) {
            dnsCache.tryGet(serverAddress.hostName)
        }

        client.addStatusCallback(onlineStateHandler)

        // The sender starts empty and is pointed at a connection's packetSender each time the
        // client reports a connection.
        val packetSender = FileTransferPacketSender()

        client.addClientConnectedListener { connection ->
            packetSender.packetSender = connection.packetSender;
        };

        // Published before client.start(), so addStatusCallback and removeStatusCallback already
        // reach it while it starts.
        this.client = client

        client.start()

        // Shares the socket the client was built on.
        val fileTransferClient = FlexUdpFileTransferClient(this.socket, scheduler, packetSender, context)

        this.fileTransferClient = fileTransferClient
    }

    /**
     * Dropping the socket reference makes the next start() open a new socket through getSocket.
     */
    public fun stop() {
        client?.removeStatusCallback(onlineStateHandler)
        client?.stop()

        socket = null
    }

    fun isProvisioned(): Boolean {
        return configuration.clientId != 0;
    }
}

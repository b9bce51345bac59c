package se.drarezo.flexudp

import android.os.Looper
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

import se.drarezo.flexudp.base.IDeliveryCallback
import se.drarezo.flexudp.configuration.FlexUdpConfiguration
import se.drarezo.flexudp.configuration.IFlexUdpConfiguration
import se.drarezo.flexudp.messages.FlexMessage
import se.drarezo.flexudp.messages.SecurePingMessage
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

/**
 * A `FlexClient` instance keeps track of connectivity and
 * manages the `FlexUdpConnection` instance associated with the configuration.
 */

class FlexClient(
    private val config: IFlexUdpConfiguration,
    private val schedulerService: ISchedulerService,
    private val connectionFactory: FlexUdpConnectionFactory,
    private val socket: FlexUdpSocket,
    private val bxoLog: IBxoLog,
    private val networkContextProvider: NetworkContextProvider
) : ISchedulerService.Callback {

    // The current connection, if any.
    //
    private var connection: FlexUdpConnection? = null

    // Guards the connectivity check in ensureConnected.
    //
    private val lock = Any()

    // If true, then we are currently sending a ping to check if the server is still reachable.
    //
    private var connectivityCheckRunning = false

    // Message dispatcher that is handed to every new connection.
    //
    val messageDispatcher = FlexUdpMessageDispatcher(bxoLog)

    // Tag used for logging.
    //
    override fun getTag(): String = "FlexClient"

    // Currently reported connection status.
    //
    private var reportedStatus: Int = 0

    // The current state of the connection.
    // One of the state constants defined in the companion object.
    //
    private var state = START

    // Retry count.
    //
    private var retryCount = DEFAULT_RETRY_COUNT

    // Listeners that will be notified about connection status changes.
    //
    private val statusCallbacks: ArrayList<IFlexClientStatusCallback> = ArrayList()

    // Listeners that will be notified when the an active connection has been established.
    //
    private val clientConnectedListeners: ArrayList<(FlexUdpConnection) -> Unit> = ArrayList()

    /**
     * The currently used client ID.
     */
    val clientId: Int
        get() {
            return config.clientId
        }

    /**
     * The currently used server.
     */
    val currentServerName: String
        get() {
            // A null server list yields the text "null", since toString on a null receiver returns
            // that string.
            return config.serverList?.currentServer.toString()
        }

    /**
     * Gets a value indicating whether the [FlexClient] is currently connected.
     */
    fun isOnline(): Boolean {
        return this.state == ONLINE
    }

    /**
     * Notifies all connection listeners about a new connection.
     *
     * @param connection The new connection.
     */
    private fun notifyClientConnected(connection: FlexUdpConnection) {
        // Copies the listeners under the lock and invokes them outside it, so a listener may add
        // or remove listeners without disturbing this loop.
        val listeners = synchronized(this.clientConnectedListeners)
        {
            clientConnectedListeners.toTypedArray()
        }

        for (listener in listeners) {
            listener(connection)
        }
    }

    /**
     * Notifies all status callbacks that the connection has failed.
     */
    private fun notifyConnectionFailed() {
        // A throwing callback is logged and the remaining callbacks still run.
        for (callback in synchronized(this.statusCallbacks) { this.statusCallbacks.toTypedArray() }) {
            try {
                callback.connectionFailed()
            } catch (e: Exception) {
                this.bxoLog.log(
                    4,
                    this.tag,
                    "Connection failed callback threw: ${e.message}"
                )
            }
        }
    }

    /**
     * Notifies all status callbacks that the status has changed.
     *
     * @param status The new status.
     */
    private fun notifyStatusChanged(status: Int, lasHost: String) {
        for (callback in synchronized(this.statusCallbacks) { this.statusCallbacks.toTypedArray() }) {
            try {
                callback.statusChanged(status, lasHost)
            } catch (e: Exception) {
                this.bxoLog.log(
                    4,
                    tag,
                    "Connection status callback threw: ${e.message}"
                )
            }
        }
    }

    /**
     * Scans through the server list until a server supported by the current
     * network context is found or the last server is reached.
     */
    private fun selectNextServer()
    {
        val networkContext = this.networkContextProvider.getCurrentNetworkContext()

        // If there is no server among the available that match the current network context,
        // try the next one, anyway. Wrapping around to the first.
        //
        if (!this.config.serverList!!.selectNextServerForNetwork(networkContext)) {
            this.bxoLog.log(
                4,
                this.tag,
                "SelectNewServer: No server filter matching the current network was found. Will try all servers."
            )

            this.config.serverList!!.selectNextServer()
        }

        logCurrentServer()
    }

    /**
     * Reports a status change if the new status differs from the reported status.
     *
     * @param status The new status.
     */
    private fun reportStatus(status: Int) {
        // Listeners hear only changes. Reporting the same status twice in a row is a no-op. Status
        // codes differ from the state constants, e.g. ONLINE (4) reports 5.
        if (this.reportedStatus != status) {
            val serverName = this.config.serverList!!.currentServer.toUrl()
            this.notifyStatusChanged(status, serverName)
            this.reportedStatus = status
        }
    }

    /**
     * The 20000 ms returned here is the connect watchdog. If the state is still CONNECTING when it
     * fires, schedulerCallback treats the attempt as too long.
     */
    private fun enterConnecting(): Long {
        this.state = CONNECTING

        // Set new status.
        //
        this.reportStatus(4)

        // Set max connect attempt time.
        //
        return 20000
    }

    /**
     * Drops the current connection before reporting 3. reconnectionDelay is in seconds, so 5 gives
     * 5000 ms. retryCount grows by one per call up to MAX_RETRY_COUNT (15), and ONLINE resets it
     * to 3.
     */
    private fun scheduleReconnect(): Long {
        this.state = ERROR

        this.connection?.dispose()
        this.connection = null

        // Set new status.
        //
        this.reportStatus(3)

        // Compute reconnect delay.
        //
        val delay = this.config.reconnectionDelay

        "Scheduling reconnection in $delay seconds"

        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++
        }

        // Set schedule timeout to the reconnect delay.
        //
        return (delay * 1000).toLong()
    }

    /**
     * Every accepted transition cancels the pending timeout and schedules exactly one new one. The
     * default is DEFAULT_TIMEOUT_SECONDS * 1000 = 900000 ms. START uses 250 ms, and RECONNECT uses
     * delay seconds, e.g. 2 gives 2000 ms.
     */
    private fun setState(newState: Int, delay: Int) {
        var result: Long = 0


        "Set state = $newState"

        // If we already have the desired state then return.
        //
        if (newState == this.state) {
            return
        }

        // Set state.
        //
        this.state = newState

        // State timeout.
        //
        result = (DEFAULT_TIMEOUT_SECONDS * 1000).toLong()

        if (newState == START) {
            result = 250
        } else if (newState == ONLINE) {
            this.retryCount = DEFAULT_RETRY_COUNT

            // Set new status.
            //
            this.reportStatus(5)
        } else if (newState == CONNECTING) {
            // Set new status.
            //
            result = this.enterConnecting()
        } else if (newState == ERROR) {
            // Set new status.
            //
            result = this.scheduleReconnect()
        } else if (newState == TERMINAL_ERROR) {
            // Set new status.
            //
            this.reportStatus(2)

            result = 60000
        } else if (newState == RECONNECT) {
            // Set new status.
            //
            this.reportStatus(6)

            result = (delay * 1000).toLong()
        }

        "Scheduling $result"

        // Schedule state timeout.
        //
        this.schedulerService.unschedule(this)
        this.schedulerService.scheduleAsync(this, result)

        "Scheduling $result done"
    }

    /**
     * Called by the configuration object when the client ID is changed.
     */
    private fun onClientIdChanged(configuration: IFlexUdpConfiguration) {
        // Ignored in START because the first connect reads the configuration as it is then.
        if (this.state != START) {
            this.setState(RECONNECT, 0)
        }
    }

    /**
     * Called by the configuration object when the encryption key is changed.
     */
    private fun onEncryptionKeyChanged(configuration: IFlexUdpConfiguration) {
        if (this.state != START) {
            this.setState(RECONNECT, 0)
        }
    }

    /**
     * Called by the configuration object when the max packet size is changed.
     */
    private fun onMaxPacketSizeChanged(configuration: IFlexUdpConfiguration) {
        if (this.state != START) {
            this.setState(RECONNECT, 0)
        }
    }

    /**
     * Called by the configuration object when the server list is changed.
     */
    private fun onServerListChanged(configuration: IFlexUdpConfiguration) {
        if (this.state != START) {
            this.setState(RECONNECT, 0)
        }
    }

    private fun logCurrentServer() {
        val server = config.serverList!!.currentServer
        bxoLog.log(
            2,
            tag,
            "Using server: $server"
        )
    }

    /**
     * Adds a listener that will be notified when the an active connection has been established.
     *
     * @param listener The listener.
     */
    fun addClientConnectedListener(listener: (FlexUdpConnection) -> Unit) {
        synchronized(this.clientConnectedListeners)
        {
            this.clientConnectedListeners.add(listener)
        }
    }

    /**
     * Adds a callback that will be notified when the connection status changes.
     *
     * @param clientStatusCallback The callback to add.
     */
    fun addStatusCallback(clientStatusCallback: IFlexClientStatusCallback) {
        synchronized(statusCallbacks) { statusCallbacks.add(clientStatusCallback) }
    }

    /**
     * Checks if the current server is still available.
     */
    fun ensureConnected() {
        synchronized(this.lock)
        {
            if (this.connectivityCheckRunning) {
                this.bxoLog.log(
                    2,
                    this.tag,
                    "EnsureConnected: Already checking connectivity."
                )

                return
            }

            if (this.state != ONLINE) {
                this.bxoLog.log(
                    2,
                    this.tag,
                    "EnsureConnected: Not testing connectivity since we're not online."
                )

                return
            }

            // Check if the current server is valid for the network context.
            // If the current network does not exist in the server query list of filters,
            // do not attempt to send a test ping, but switch over to a server which does.
            //
            val networkContext = this.networkContextProvider.getCurrentNetworkContext()

            // If the current server does not suit the network, a matching server is chosen and
            // reconnected without pinging. If none matches, the ping goes to the current server
            // anyway.
            if (!this.config.serverList!!.isCurrentServerValidForNetwork(networkContext)) {
                this.bxoLog.log(
                    2,
                    this.tag,
                    "EnsureConnected: Current server is not valid for the network according to its filter. Will switch servers."
                )

                if (this.config.serverList!!.selectNextServerForNetwork(networkContext)) {
                    this.bxoLog.log(
                        2,
                        this.tag,
                        "EnsureConnected: New server selected."
                    )

                    this.logCurrentServer()

                    // Connect with the current ServerName.
                    //
                    this.setState(RECONNECT, 0)
                    return
                } else {
                    this.bxoLog.log(
                        4,
                        this.tag,
                        "EnsureConnected: No server filter matching the current network was found. Will proceed with connectivity test to see if we can use the server anyway."
                    )
                }
            }

            // Set while still holding the lock, so concurrent callers return early instead of
            // starting a second ping.
            this.connectivityCheckRunning = true
        }

        // Status 7 stays until a successful ping reports 5. A failed ping only logs.
        this.reportStatus(7)

        GlobalScope.launch {
            try {
                val server = config.serverList!!.currentServer
                // A proxy is recognised by a non-null, non-empty serverId.
                val isProxy = !server.serverId.isNullOrEmpty()

                if (isProxy) {
                    // Register again with the proxy in case the IP address changed.
                    // This needs to be done before we do connectivity checking.
                    //
                    bxoLog.log(
                        1, tag,
                        "The current server (${server.hostName} is a proxy server. We need to renew the registration in case our IP has changed."
                    )

                    // The safe call skips proxy registration when there is no connection.
                    connection?.registerWithProxy(
                        config.serverList!!.currentServer,
                        config.clientId
                    )

                    bxoLog.log(
                        1, tag,
                        "Connected to proxy."
                    )
                }

                bxoLog.log(
                    2,
                    tag,
                    "EnsureConnected: Sending secure ping to check if server is still reachable."
                )

                // Let the connectivity check run until the ping has been answered or dropped.
                //
                connectivityCheckRunning = true

                sendMessage(SecurePingMessage(), IDeliveryCallback {
                    this@FlexClient.onReachabilityResult(it)
                })
            } catch (e: Exception) {
                bxoLog.log(
                    5,
                    tag,
                    "EnsureConnected: Unexpected exception. ${e.message}"
                )

                // Any exception during the check forces an immediate reconnect with zero delay.
                setState(RECONNECT, 0)
            }
        }
    }

    private fun onReachabilityResult(success: Boolean) {

        // Cleared on both outcomes so the next ensureConnected can run.
        connectivityCheckRunning = false

        if (!success) {
            bxoLog.log(
                2,
                tag,
                "EnsureConnected: Server not reachable."
            )
        } else {
            bxoLog.log(
                2,
                tag,
                "EnsureConnected: Server still reachable."
            )

            reportStatus(5)
        }

    }

    /**
     * Forces the connection to reconnect.
     *
     * @param changeServers If true, the next server will be used.
     * @param delay Reconnect delay in seconds.
     */
    fun reconnect(changeServers: Boolean, delay: Int) {
        // The server is selected before the state change so the scheduled connect uses it.
        if (changeServers) {
            selectNextServer()
        }

        this.setState(RECONNECT, delay)
    }

    /**
     * Removes a previously added client connected listener.
     *
     * @param listener The listener.
     */
    fun removeClientConnectedListener(listener: (FlexUdpConnection) -> Unit) {
        synchronized(this.clientConnectedListeners)
        {
            this.clientConnectedListeners.remove(listener)
        }
    }

    /**
     * Removes a previously added status callback.
     *
     * @param clientStatusCallback The callback to remove.
     */
    fun removeStatusCallback(clientStatusCallback: IFlexClientStatusCallback) {
        synchronized(statusCallbacks) { statusCallbacks.remove(clientStatusCallback) }
    }

    /**
     * Our scheduler callback, called when the current state times out.
     *
     * @return A timeout specified in milliseconds.
     */
    override fun schedulerCallback(): Long {


        "State timeout: state = $state"

        // Check if this is the initial state timeout.
        //
        if (this.state == START) {
            // The state changes before connecting so the watchdog is armed. A connect that ends in
            // ONLINE or ERROR replaces it, because setState unschedules first.
            this.setState(CONNECTING, 0)

            this.connectWithTimeout()

            return 1000
        }

        // Check if we're still in the process of registering against the fallback server proxy.
        //
        if (this.state == REGISTERING) {
            Log.w(this.tag, "Proxy did not respond")

            this.notifyConnectionFailed()

            return this.scheduleReconnect()
        }

        // Check if we've been in the process of connecting for too long.
        //
        if (this.state == CONNECTING) {
            Log.w(this.tag, "Connection took too long")

            bxoLog.log(
                5,
                this.tag,
                "Connection watchdog triggered"
            )

            this.notifyConnectionFailed()

            return this.scheduleReconnect()
        }

        // Check if we are currently in the error state.
        //
        if (this.state == ERROR) {
            // Advances to the next server before reconnecting, so an ERROR timeout never retries
            // the same server.
            this.setState(CONNECTING, 0)

            this.notifyConnectionFailed()

            this.selectNextServer()

            this.connectWithTimeout()

            return 0
        }

        if (this.state == RECONNECT) {
            this.setState(CONNECTING, 0)

            this.connectWithTimeout()
        }

        return 0
    }

    /**
     * Sends the given message with the current connection.
     *
     * @param message The message to send.
     * @param callback A delivery callback that will be called when the message has been sent or it fails.
     */
    fun sendMessage(message: FlexMessage, callback: IDeliveryCallback?) {
        val connection = this.connection

        if (connection != null) {
            "Sending message: $message"

            // On the main looper the send runs on Dispatchers.Default, but runBlocking still holds
            // the main thread until connection.sendMessage returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Log.w(
                    this.tag,
                    "Sending from main thread. Will invoke on other thread."
                )

                runBlocking(
                    Dispatchers.Default
                ) {
                    connection.sendMessage(message, callback)
                }
            } else {
                connection.sendMessage(message, callback)
            }
        } else {

            "Failed to send message because we have no connection right now: $message"

            // With no connection the message is dropped rather than queued, and the callback hears
            // false at once.
            callback?.onRemovedFromQueue(false)
        }
    }

    /**
     * Subscribes to configuration changes and schedules the initial connection.
     */
    fun start() {
        // Subscribe to clientId change notifications.
        //
        this.config.subscribe(
            { configuration -> onClientIdChanged(configuration) },
            FlexUdpConfiguration.clientId
        )

        // Subscribe to encryption key change notifications.
        //
        this.config.subscribe(
            { configuration -> onEncryptionKeyChanged(configuration) },
            FlexUdpConfiguration.encryptionKey
        )

        // Subscribe to max packet size change notifications.
        //
        this.config.subscribe(
            { configuration -> onMaxPacketSizeChanged(configuration) },
            FlexUdpConfiguration.maxPacketSize
        )

        // Subscribe to server list change notifications.
        //
        this.config.subscribe(
            { configuration -> onServerListChanged(configuration) },
            FlexUdpConfiguration.serverList
        )

        // The configuration must contain at least one server.
        //
        val serverList = this.config.serverList!!

        // With no servers the state is TERMINAL_ERROR, in which schedulerCallback does nothing and
        // returns 0.
        if (serverList.numberOfServers == 0) {
            Log.e(this.tag, "No servers available")

            this.state = TERMINAL_ERROR
        }

        // When we start up, iterate through the server list until we find a server that works with our current network.
        //
        val networkContext = this.networkContextProvider.getCurrentNetworkContext()

        // When no server matches the network, the list keeps its current position.
        if (!serverList.selectNextServerForNetwork(networkContext)) {
            this.bxoLog.log(
                4,
                this.tag,
                "Start: No server filter matching the current network ($networkContext) was found. Will begin with first server in list."
            )
        }

        // Schedule initial state timeout.
        //
        this.schedulerService.scheduleAsync(this, 1)
    }

    /**
     * Stops the client and its socket.
     */
    fun stop() {
        // Unschedules first so no state timeout starts a connect while the socket is stopping.
        this.schedulerService.unschedule(this)
        this.connection?.dispose()
        this.connection = null
        this.socket.stop()

        synchronized(this.statusCallbacks) { this.statusCallbacks.clear() }
    }

    /**
     * Creates a new connection to the current server and connects it,
     * blocking the calling thread for at most ten seconds.
     */
    private fun connectWithTimeout()
    {
        // Blocks the calling thread, the scheduler thread when called from schedulerCallback.
        // withTimeout only cancels at suspension points; its TimeoutCancellationException is an
        // Exception, so a timeout lands in the catch below.
        runBlocking {
            try {
                withTimeout(
                    10000
                ) {
                    // Initialize a new connection object with the configuration.
                    //
                    val lasHost = this@FlexClient.config.serverList!!.currentServer
                    // The old connection is disposed before the new one exists. The flag is
                    // cleared so a ping pending on the old connection cannot block checks on the
                    // new one.
                    this@FlexClient.connection?.dispose()

                    connectivityCheckRunning = false

                    val connection = this@FlexClient.connectionFactory.createConnection(
                        this@FlexClient.config,
                        this@FlexClient.socket,
                        lasHost,
                        this@FlexClient.messageDispatcher
                    )
                    // Assigned before start() so that a handler firing during the handshake
                    // reaches this connection through scheduleReconnect.
                    this@FlexClient.connection = connection

                    "Connection constructed. ${lasHost.hostName}"

                    // Subscribe to the different exception handlers.
                    //
                    connection.pollTimeoutHandler = {
                        bxoLog.log(
                            5,
                            tag,
                            "No response to keep-alive - will reconnect"
                        )

                        setState(ERROR, 0)
                    }

                    // Each handler moves to ERROR, which disposes this connection and schedules a
                    // reconnect after reconnectionDelay.
                    connection.packetTimeoutHandler = {
                        bxoLog.log(
                            5,
                            tag,
                            "Packet sending timeout - will reconnect"
                        )

                        setState(ERROR, 0)
                    }

                    connection.packetErrorHandler = { text ->
                        bxoLog.log(
                            5,
                            tag,
                            "Error while receiving packet: '$text'"
                        )

                        setState(ERROR, 0)
                    }

                    connection.start()

                    bxoLog.log(
                        1,
                        tag,
                        "Connection started."
                    )

                    // If it is a proxy server, then register this client ID with the proxy immediately.
                    //
                    if (lasHost.serverId != null && lasHost.serverId!!.isNotEmpty()) {
                        bxoLog.log(
                            1, tag,
                            "The current server address entry requires a proxy connection."
                        )

                        connection.registerWithProxy(lasHost, config.clientId)

                        bxoLog.log(
                            1, tag,
                            "Connected to proxy."
                        )
                    }

                    connection.connect(lasHost)

                    bxoLog.log(
                        1,
                        tag,
                        "Connected with LAS."
                    )

                    this@FlexClient.connection = connection

                    // ONLINE resets retryCount, reports 5 and replaces the watchdog with the
                    // default timeout. Listeners are notified only after that.
                    this@FlexClient.setState(ONLINE, 0)

                    this@FlexClient.notifyClientConnected(connection)
                }
            }
            catch (e: Exception)
            {
                // serverList is read with a safe call here, so the log shows N/A when the list is
                // null.
                val lasHost= this@FlexClient.config.serverList?.currentServer
                val errorMessage = e.message

                bxoLog.log(
                    5,
                    tag,
                    "Failed to connect to ${lasHost?:"N/A"}. ${errorMessage?:e.toString()}"
                )

                // Reconnect with the next server in the list: the ERROR timeout selects it.
                //
                setState(ERROR, 0)
            }
        }
    }

    /**
     * State values are compared by number and are distinct from the status codes passed to
     * reportStatus.
     */
    companion object {
        val START = 0
        val REGISTERING = 1
        val CONNECTING = 2
        val ERROR = 3
        val ONLINE = 4
        val TERMINAL_ERROR = 5
        val RECONNECT = 6
        private const val DEFAULT_RETRY_COUNT = 3
        private const val MAX_RETRY_COUNT = 15
        private const val DEFAULT_TIMEOUT_SECONDS = 15 * 60
    }
}

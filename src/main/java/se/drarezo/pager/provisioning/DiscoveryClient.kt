/*
 * Looks for a provisioning server on the local network by sending discovery request packets
 * through several strategies at once, and stops them all as soon as a discovery response arrives.
 * start registers socketListener on the shared Flex socket and launches one worker thread per
 * strategy: explicit host and port, proxy list, multicast group, /24 subnet sweeps and a default
 * hostname. It then blocks until every thread ends. The listener sets the volatile
 * responseReceived flag that each worker loop checks, and it forwards decoded key/value maps to
 * the server-discovery or provisioning listener. Set listeners before start. started and finished
 * track a run, and reset refuses to clear them while a run is in progress.
 */
package se.drarezo.pager.provisioning

import android.app.Application
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.preference.PreferenceManager
import android.util.Log
import java.io.IOException
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.net.UnknownHostException
import java.util.Collections
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.flexudp.IFlexUdpSocketListener
import se.drarezo.pager.client.FlexClientProvider
import se.drarezo.pager.client.ProxyAddressProvider
import se.drarezo.utils.InetAddressUtils

@Singleton
class DiscoveryClient @Inject constructor(
        private val wifiManager: WifiManager,
        private val flexClientProvider: FlexClientProvider,
        private val context: Application,
        private val proxyAddressProvider: ProxyAddressProvider) {

    /**
     * Held only during a WiFi discovery so the device receives multicast traffic. It is released
     * and cleared at the end of start.
     */
    private var multicastLock: WifiManager.MulticastLock? = null

    /**
     * Created and closed by the multicast thread alone. It is separate from the Flex socket that
     * the other threads send through.
     */
    private var multicastSocket: MulticastSocket? = null

    private var started = false

    private var serverDiscoveryListener: IServerDiscoveryListener? = null

    private var provisioningListener: IProvisioningListener? = null

    /**
     * Attached to the Flex socket. recognizesPacket decides whether a datagram belongs to
     * discovery, and handlePacket then decodes it.
     */
    private val socketListener: IFlexUdpSocketListener = object : IFlexUdpSocketListener {
        override fun handlePacket(packet: DatagramPacket) {
            val remoteAddr = packet.address
            val remotePort = packet.port
            var msg = "IPAddress : $remoteAddr"
            msg += " Port : $remotePort"
            try {
                // Only packet.length bytes are decoded, because the receive buffer can be larger
                // than the datagram. A decoding failure is logged and the packet is dropped.
                val map = PacketDecoder.DecodeKeyValuePairs(packet.data, packet.length)
                val type = map["Type"]
                if (type != null) {
                    // The flag is set before the listener is called, so worker threads stop on
                    // their next loop check even when no listener is set.
                    if (type == "DiscoveryResponse") {
                        onResponseReceived()
                        if (serverDiscoveryListener != null) {
                            serverDiscoveryListener!!.foundServer(remoteAddr, remotePort, map)
                        }
                    }
                    // Provisioning requests do not end discovery, and the Boolean returned by the
                    // listener is not used here.
                    if (type == "ProvisioningRequest") {
                        if (provisioningListener != null) {
                            provisioningListener!!.provisioningRequest(remoteAddr, remotePort, map)
                        }
                    }
                }
            } catch (ex: PacketDecodingException) {
                Log.e("DiscoveryClient", ex.toString())
            }
        }

        override fun recognizesPacket(packet: DatagramPacket): Boolean {
            // Claims only datagrams of at least four bytes that start with -1, 0, 0, 0. Shorter
            // ones are rejected before indexing, so b[3] stays in range.
            if (packet.length < 4) return false
            val b = packet.data
            if (b[0] != (-1).toByte()) return false
            if (b[1] != 0.toByte()) return false
            if (b[2] != 0.toByte()) return false
            return b[3] == 0.toByte()
        }
    }
    private fun createDiscoveryPacket(remoteAddress: InetAddress,
                                      remotePort: Int): DatagramPacket {
        // Read each time a packet is built, so every packet carries the value stored at that
        // moment. start clears it before any thread runs.
        val verificationCode = PreferenceManager.getDefaultSharedPreferences(context).getString(
                "VerificationCode", "")
        val dataBuf = PacketEncoder.getDiscoveryRequest(verificationCode)
        return DatagramPacket(dataBuf, dataBuf.size, remoteAddress, remotePort)
    }

    private fun registerSocketListener() {
        // !! assumes the provider already holds a socket; a null socket throws here. Removing the
        // listener first keeps it registered only once when start is called repeatedly.
        val socket = flexClientProvider.getSocket()!!
        socket.removeListener(socketListener)
        socket.addListener(socketListener)
    }

    /**
     * Null when WiFi is off or has no address yet (ipAddress 0), and then start skips every LAN
     * strategy.
     */
    private val activeWifiInfo: WifiInfo?
        get() {
            if (!wifiManager.isWifiEnabled) return null
            val info = wifiManager.connectionInfo
            return if (info != null && info.ipAddress != 0) {
                info
            } else null

        }

    /**
     * Written by the socket's receive side and read by all worker threads, hence volatile. start
     * clears it at the beginning of each run.
     */
    @Volatile
    private var responseReceived = false

    /**
     * Sends up to three requests to the given host and port, one second apart. A resolution
     * failure throws UnknownHostException, which is an IOException, so that attempt is counted
     * without the wait.
     */
    private fun startServerThread(server: String, port: Int): Thread? {
        val thread: Thread = Thread {
            var attempt = 1
            val maxAttempts = 3
            while (attempt <= maxAttempts && !responseReceived) {
                try {
                    val serverAddr = InetAddress.getByName(server)
                    if (serverAddr == null) {
                        var msg = "Could not find hostname "
                        msg += server
                        msg += ". Attempt "
                        msg += attempt
                    } else {
                        val p = createDiscoveryPacket(serverAddr, port)
                        var msg: String? = "Sending packet to "
                        msg += server
                        msg += " = "
                        msg += serverAddr
                        msg += "..."
                        flexClientProvider.getSocket()!!.send(p)
                        // wait for a while, hopefully we get a response
                        Thread.sleep(1000)
                    }
                } catch (e: IOException) {
                    // do nothing
                } catch (e: InterruptedException) {
                    // do nothing
                }
                attempt++
            }
        }
        thread.start()
        return thread
    }

    /**
     * Same three-attempt loop as startServerThread, but aimed at the fixed hostname and port
     * 50080. It runs only when WiFi is active.
     */
    private fun startDefaultServerThread(): Thread {
        val thread: Thread = Thread {
            run {
                val server = "server.las"
                var attempt = 1
                val maxAttempts = 3
                while (attempt <= maxAttempts && !responseReceived) {
                    try {
                        val serverAddr = InetAddress.getByName(server)
                        if (serverAddr == null) {
                            var msg = "Could not find hostname "
                            msg += server
                            msg += ". Attempt "
                            msg += attempt
                        } else {
                            val p = createDiscoveryPacket(serverAddr, 50080)
                            var msg: String? = "Sending packet to "
                            msg += server
                            msg += " = "
                            msg += serverAddr
                            msg += "..."
                            flexClientProvider.getSocket()!!.send(p)
                            // wait for a while, hopefully we get a response
                            Thread.sleep(1000)
                        }
                    } catch (e: IOException) {
                        // do nothing
                    } catch (e: InterruptedException) {
                        // do nothing
                    }
                    attempt++
                }
            }
        }
        thread.start()
        return thread
    }

    /**
     * Makes up to three passes over the proxy list, sending one packet per proxy and waiting a
     * second after each, so three proxies take up to nine seconds. The inner loop breaks once a
     * response arrives. An empty list ends after three empty passes.
     */
    private fun startProxyThread(ccServers: Array<InetAddress>): Thread? {
        val thread: Thread = Thread {
            run {
                var attempt = 1
                val maxAttempts = 3
                while (attempt <= maxAttempts && !responseReceived) {
                    for (i in ccServers.indices) {
                        if (responseReceived) break
                        val serverAddr = ccServers[i]
                        try {
                            val p = createDiscoveryPacket(serverAddr, 50080)
                            var msg: String? = "Sending packet to proxy "
                            msg += serverAddr
                            msg += "..."
                            flexClientProvider.getSocket()!!.send(p)
                            // wait for a while, hopefully we get a response
                            Thread.sleep(1000)
                        } catch (e: IOException) {
                            // do nothing
                        } catch (e: InterruptedException) {
                            // do nothing
                        }
                    }
                    attempt++
                }
            }
        }
        thread.start()
        return thread
    }

    /**
     * Sends up to ten requests, one second apart, from a socket bound to the group port, with TTL
     * 3 limiting how many router hops they cross. The finally block closes the socket even after
     * an interrupted sleep. A creation or send IOException ends the thread with a warning.
     */
    private fun startMulticastThread(): Thread? {
        val mcAddr = "239.22.22.22"
        val mcPort = 50082
        val thread: Thread = Thread {
            try {
                val address = InetAddress.getByName(mcAddr)
                multicastSocket = MulticastSocket(mcPort)
                multicastSocket!!.timeToLive = 3
                try {
                    var i = 0
                    while (i < 10 && !responseReceived) {
                        // for now just try to send it
                        val packet = createDiscoveryPacket(address, mcPort)
                        multicastSocket!!.send(packet)
                        // wait for a while, hopefully we get a response
                        Thread.sleep(1000)
                        i++
                    }
                } catch (e: InterruptedException) {
                } finally {
                    multicastSocket!!.close()
                }
            } catch (ex: IOException) {
                Log.w("DiscoveryClient", "Multicast discovery failed with exception.", ex)
            }
        }
        thread.start()
        return thread
    }

    private fun startSubnetThread(ipAddress: ByteArray): Thread? {
        val thread: Thread = Thread {
            val a = ipAddress.copyOf(4)
            var i = 1
            while (i < 255 && !responseReceived) {
                // toByte wraps values above 127 to negatives, which still encode the right
                // unsigned octet.
                a[3] = i.toByte()
                try {
                    val host = InetAddress.getByAddress(a)
                    val p = createDiscoveryPacket(host, 50080)
                    var msg: String? = "Sending packet to "
                    msg += host
                    msg += "..."
                    flexClientProvider.getSocket()!!.send(p)
                    // wait for a while, hopefully we get a response
                    Thread.sleep(20)
                } catch (e: IOException) {
                } catch (e: InterruptedException) {
                }
                i++
            }
        }
        thread.start()
        return thread
    }

    /**
     * start sets finished once all threads end, or when it rejects the server string.
     */
    val isFinished: Boolean
        get() = finished

    val isStarted: Boolean
        get() = started

    private var finished = false

    fun setProvisioningListener(listener: IProvisioningListener?) {
        provisioningListener = listener
    }

    fun setServerDiscoveryListener(listener: IServerDiscoveryListener?) {
        serverDiscoveryListener = listener
    }

    /**
     * Refuses while a run is in progress. Otherwise it clears both flags so isStarted and
     * isFinished report idle.
     */
    @Throws(Exception::class)
    fun reset() {
        if (started && !finished) {
            throw Exception("Can't reset the discovery client because a discovery is in progress")
        }
        started = false
        finished = false
    }

    /**
     * Reuses the discovery request as a keep-alive to a known server. Send errors are ignored.
     */
    fun sendKeepAlive(address: InetAddress, port: Int) {
        try {
            val p = createDiscoveryPacket(address, port)
            var msg = "Sending packet to "
            msg += address
            msg += "..."
            flexClientProvider.getSocket()!!.send(p)
        } catch (ignored: IOException) {
        }
    }

    /**
     * Blocks the caller until every strategy thread ends, which can take several seconds. A
     * non-blank server replaces all other strategies, and mode 0 adds the proxy list.
     */
    @Throws(Exception::class)
    fun start(
            mode: Int,
            server: String?) {
        started = true
        responseReceived = false

        // Prepare to receive data.
        registerSocketListener()

        val threads = arrayListOf<Thread>()

        // Reset verification code
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()
        editor.putString("VerificationCode", "")
        editor.commit()

        val wifiInfo: WifiInfo?
        if (server != null && !server.isBlank()) {
            // "myhost:50080" gives host "myhost" and port 50080. A value that does not split into
            // exactly two parts marks the run finished and throws before any thread starts.
            var serverElements = server.split(':')
            if (serverElements.size != 2) {
                finished = true
                throw Exception(
                        "Server should be formatted as 'hostname:port'.")
            }
            val port = Integer.parseInt(serverElements[1])
            threads.add(startServerThread(serverElements[0],
                                          port)!!)
        } else {
            // Start with trying proxies
            if (mode == 0) {
                val ccServers = proxyAddressProvider.proxies
                threads.add(startProxyThread(ccServers)!!)
            }
            // Without an active WiFi address no LAN strategy runs. If mode is not 0 either, the
            // thread list stays empty and start returns at once.
            wifiInfo = activeWifiInfo

            // Check the current IP and assume that we are part of a class C /24 subnet.
            if (wifiInfo != null) {
                multicastLock = wifiManager.createMulticastLock("LanDiscoveryClient")
                multicastLock?.acquire()
                val ipAddress = wifiInfo.ipAddress
                val ipByteAddress = ipToBytes(ipAddress)
                try {
                    val wifiAddress = InetAddress.getByAddress(ipByteAddress)
                    var msg: String? = "We have a WiFi connection, IP: "
                    msg += wifiAddress
                } catch (ignored: UnknownHostException) {

                }
                // just straight for the multicast address
                threads.add(startMulticastThread()!!)
                threads.add(
                        startSubnetThread(ipByteAddress)!!)
                try {
                    // The first non-loopback IPv4 address on any interface can differ from the
                    // WiFi address, for example when another interface is listed first. In that
                    // case its /24 is swept too.
                    val netAddress = iPAddress
                    if (netAddress != null) {
                        val wifiAddress = InetAddress.getByAddress(ipByteAddress)
                        if (netAddress != wifiAddress) {
                            threads.add(startSubnetThread(
                                    netAddress.address
                            )!!)
                        }
                    }
                } catch (ignored: UnknownHostException) {

                }
                // just try hardcoding the server
                threads.add(
                        startDefaultServerThread()!!)
            }
        }
        // An interrupt stops the waiting, but the remaining threads keep running. The lock is
        // still released and the run is marked finished.
        try {
            // wait until all threads are done...
            for (thread in threads) {
                thread.join()
            }
        } catch (e: InterruptedException) {
            Log.e("DiscoveryClient", "Interrupted")
        }
        multicastLock?.release()
        multicastLock = null
        finished = true
    }

    private fun ipToBytes(ipAsInt: Int): ByteArray {
        val bytes = ByteArray(4)
        bytes[0] = ipAsInt.toByte()                 // LSB
        bytes[1] = (ipAsInt shr 8).toByte()
        bytes[2] = (ipAsInt shr 16).toByte()
        bytes[3] = (ipAsInt shr 24).toByte()        // MSB
        return bytes
    }

    private fun onResponseReceived() {
        responseReceived = true
    }

    interface IServerDiscoveryListener {
        /**
         * data is the decoded key/value map of the response packet.
         */
        fun foundServer(address: InetAddress,
                        port: Int,
                        data: HashMap<String, String>)
    }

    interface IProvisioningListener {
        fun provisioningRequest(address: InetAddress,
                                port: Int,
                                data: HashMap<String, String>): Boolean
    }

    companion object {
        /**
         * Walks every interface and returns the first non-loopback address whose text form is
         * IPv4. Any exception, or no match, gives null.
         */
        val iPAddress: InetAddress?
            get() {
                try {
                    val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
                    for (intf in interfaces) {
                        val addrs = Collections.list(intf.inetAddresses)
                        for (addr in addrs) {
                            if (!addr.isLoopbackAddress) {
                                if (InetAddressUtils.isIPv4Address(addr.hostAddress)) {
                                    return addr
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                }

                return null
            }
    }


}

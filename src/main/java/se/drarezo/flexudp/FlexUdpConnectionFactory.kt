/*
 * Builds one FlexUdpConnection per call, wiring a sender aimed at the given server, a receiver
 * that feeds the deserializer and proxy handler, and a serializer, all over the same socket and
 * configuration.
 */
package se.drarezo.flexudp

import se.drarezo.flexudp.configuration.IFlexUdpConfiguration
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

class FlexUdpConnectionFactory(private val bxoLog: IBxoLog, private val schedulerService: ISchedulerService) {

    fun createConnection(config: IFlexUdpConfiguration, socket: FlexUdpSocket, server: ServerAddress, dispatcher: FlexUdpMessageDispatcher): FlexUdpConnection {
        // The configuration must carry an encryption key; a null key makes !! throw
        // NullPointerException before anything is built.
        val deserializer = MessageDeserializer(config.encryptionKey!!, config.transmitWindowSize)
        val serializer = MessageSerializer(config.clientId, config.encryptionKey!!)

        val sender = FlexUdpPacketSender(socket)
        val proxyHandler = ProxyResponseHandler()
        val receiver = FlexUdpPacketReceiver(socket, deserializer, proxyHandler)

        sender.setServer(server)

        // Window size, poll interval and maximum packet size are copied from the configuration
        // after construction, not passed to constructors.
        val result = FlexUdpConnection(sender, receiver, serializer, deserializer, schedulerService, bxoLog, dispatcher, config.clientId, config.encryptionKey!!)
        result.transmitWindowSize = config.transmitWindowSize
        result.pollInterval = config.pollInterval
        serializer.maxPacketSize = config.maxPacketSize
        return result
    }
}

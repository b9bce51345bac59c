package se.drarezo.flexudp.configuration

import se.drarezo.flexudp.ServerList

interface IFlexUdpConfiguration {
    val clientId: Int
    val encryptionKey: ByteArray?
    val maxPacketSize: Int
    val pollInterval: Int
    val reconnectionDelay: Int
    val transmitWindowSize: Int
    val serverList: ServerList?

    fun subscribe(subscriber: IFlexUdpConfigurationSubscriber, settingName: String)

    fun unsubscribe(subscriber: IFlexUdpConfigurationSubscriber)
}

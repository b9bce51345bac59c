package se.drarezo.flexudp.configuration

fun interface IFlexUdpConfigurationSubscriber {
    fun updateConfiguration(configuration: IFlexUdpConfiguration)
}

/*
 * Assembles a FlexClient from the injected logging, scheduling, Wi-Fi and application services
 * plus a configuration and socket given per call. Each build call creates a fresh network context
 * provider and connection factory, while the injected services are shared by every client built.
 */
package se.drarezo.flexudp

import android.app.Application
import android.net.wifi.WifiManager
import javax.inject.Inject
import se.drarezo.flexudp.configuration.IFlexUdpConfiguration
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

class FlexClientBuilder @Inject
constructor(private val bxoLog: IBxoLog, private val scheduler: ISchedulerService, private val wifiManager: WifiManager, private val context: Application) {

    fun build(configuration: IFlexUdpConfiguration, socket: FlexUdpSocket): FlexClient {
        val contextProvider = NetworkContextProvider(wifiManager, context)
        val connectionFactory = FlexUdpConnectionFactory(bxoLog, scheduler)
        return FlexClient(configuration, scheduler, connectionFactory, socket, bxoLog, contextProvider)
    }
}

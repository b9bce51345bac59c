/*
 * Reinitializes the cellular connection by toggling airplane mode through AirplaneModeController,
 * or hands each call to specializedReinitializingService when one has been set. The null check on
 * that field runs on every call, so setting or clearing it changes the path of the next
 * triggerReinitialization, retryReinitialization or cleanup. Without a delegate, the first attempt
 * also files a cellular network request whose callback only logs events, and cleanup unregisters
 * that callback.
 */
package se.drarezo.pager.connectivity.multisim

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import se.drarezo.pager.connectivity.AirplaneModeController
import se.drarezo.utils.logging.IBxoLog

@Singleton
class TelephonyReinitializingService @Inject constructor(
    val context: Application,
    val bxoLog: IBxoLog,
    val airplaneModeController: AirplaneModeController
) {

    /**
     * Replacement strategy; when it is set, TelephonyReinitializingService does none of its own
     * work for these three calls.
     */
    interface ISpecializedReinitializingService {
        suspend fun triggerReinitialization()
        suspend fun retryReinitialization()
        fun cleanup()
    }

    private val logTag = "TelephonyReinit"

    var specializedReinitializingService: ISpecializedReinitializingService? = null

    private fun requestNetwork() {
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build()
        // The 10000 ms timeout means onUnavailable is logged if no cellular network satisfies the
        // request within 10 seconds.
        connectivityManager.requestNetwork(request, networkCallback, 10000)
    }

    private fun unregisterNetwork() {
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    // Define a network callback to receive network events
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val linkProperties = connectivityManager.getLinkProperties(network)
            // getLinkProperties returns null for a network that is no longer known, hence the safe
            // call in the log text.
            bxoLog.log(2, logTag, "Network Available: ${linkProperties?.interfaceName}")
        }

        override fun onUnavailable() {
            bxoLog.log(2, logTag,"Network Unavailable.")
        }

        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
            bxoLog.log(2, logTag,"Network blocked status changed: $blocked")
        }
        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            bxoLog.log(2, logTag,"Network link properties changed")
        }
    }

    fun cleanup()
    {
        if (specializedReinitializingService != null) {
            specializedReinitializingService?.cleanup()
        }
        else
        {
            unregisterNetwork()
        }
    }

    private suspend fun cycleAirplaneMode() {
        airplaneModeController.setAirplaneMode(true)
        // Suspends for 1500 ms between the two switches without blocking the thread.
        delay(1500)
        airplaneModeController.setAirplaneMode(false)
    }

    private suspend fun restartTelephony() {
        bxoLog.log(2, logTag,"Toggling airplane mode.")
        airplaneModeController.setAirplaneMode(true)
        delay(1500)
        // The request is filed while the radio is still off, so the callback is in place before
        // the cellular network can return when airplane mode is cleared.
        requestNetwork()
        airplaneModeController.setAirplaneMode(false)
    }

    suspend fun triggerReinitialization() {
        if (specializedReinitializingService != null) {
            specializedReinitializingService?.triggerReinitialization()
        }
        else
        {
            restartTelephony()
        }
    }

    /**
     * A retry only cycles airplane mode; unlike triggerReinitialization, it files no new network
     * request.
     */
    suspend fun retryReinitialization() {
        if (specializedReinitializingService != null) {
            specializedReinitializingService?.retryReinitialization()
        }
        else
        {
            cycleAirplaneMode()
        }
    }
}

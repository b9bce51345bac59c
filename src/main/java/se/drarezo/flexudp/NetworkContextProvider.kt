/*
 * Reads the current Wi-Fi state and mobile operator into one shared NetworkContext. Each call
 * resets and refills the same instance, so a context returned earlier changes on the next call.
 */
package se.drarezo.flexudp

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.SubscriptionManager

import javax.inject.Inject

class NetworkContextProvider @Inject constructor(
    private val wifiManager: WifiManager,
    private val context: Application) {
    private val networkContext = NetworkContext()

    @SuppressLint("MissingPermission")
    fun getCurrentNetworkContext(): NetworkContext {
        val wifiInfo = wifiManager.connectionInfo

        networkContext.isWiFi = false
        networkContext.ssid = null
        networkContext.operator = null

        // The network counts as Wi-Fi only with a nonzero IP address and a nonempty SSID.
        if (wifiInfo != null && wifiInfo.ipAddress != 0) {
            val ssid = wifiInfo.ssid
            if (ssid != null && ssid.isNotEmpty()) {
                networkContext.isWiFi = true
                // A name that starts with a quote loses its first and last characters, and any
                // other name is kept as is.
                networkContext.ssid = if (ssid[0] == '"') ssid.substring(1, ssid.length - 1) else ssid
            }
        }

        // Operator of the default data subscription, API 24 and up
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                val tm =
                    context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                val info =
                    tm.getActiveSubscriptionInfo(SubscriptionManager.getDefaultDataSubscriptionId())
                networkContext.operator = info.displayName.toString()
            }
        } catch (e: Exception) {
            // Operator stays unknown
        }
        return networkContext
    }
}

/*
 * Turns Wi-Fi on or off through WifiManager, but writes isWifiEnabled only when the current state
 * points the other way.
 */
package se.drarezo.flexudp.wifi

import android.net.wifi.WifiManager
import javax.inject.Inject

open class WifiEnabledStateSetter @Inject constructor(private val wifiManager: WifiManager) {
    open fun setIsEnabled (isEnabled: Boolean) {

        val wifiState = wifiManager.wifiState
        if (isEnabled) {
            // Enabling and disabling count as heading toward that state, so a change already under
            // way is not requested again; any other state writes nothing.
            if (    (wifiState == WifiManager.WIFI_STATE_DISABLED) ||
                    (wifiState == WifiManager.WIFI_STATE_DISABLING))
            {
                wifiManager.isWifiEnabled = true
            }
        } else {
            if (    (wifiState == WifiManager.WIFI_STATE_ENABLED) ||
                    (wifiState == WifiManager.WIFI_STATE_ENABLING))
            {
                wifiManager.isWifiEnabled = false
            }
        }
    }
}

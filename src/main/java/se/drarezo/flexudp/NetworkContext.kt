/*
 * Mutable network snapshot filled by NetworkContextProvider and matched by NetworkFilter; toString
 * omits operator.
 */
package se.drarezo.flexudp

class NetworkContext {
    var ssid: String? = null
    var isWiFi: Boolean = false
    var operator: String? = null

    override fun toString() = "{isWiFi=$isWiFi, ssid='$ssid'}"
}

/*
 * Matches a NetworkContext against a filter written as a URL query string, such as ssid=Home.
 * parse prepends ? so that Uri reads the spec as a query.
 */
package se.drarezo.flexudp

import android.net.Uri

import java.util.HashMap

class NetworkFilter(uri: Uri) {
    private val queryParams = HashMap<String, String>()

    init {
        for (name in uri.queryParameterNames)
            uri.getQueryParameter(name)?.let { queryParams[name] = it }
    }

    fun getSsid() = queryParams["ssid"]

    /**
     * With an ssid, this requires Wi-Fi on that exact SSID; without one, it matches only when not
     * on Wi-Fi.
     */
    fun matchesContext(context: NetworkContext): Boolean {
        return if (getSsid() != null) {
            context.isWiFi && getSsid() == context.ssid
        } else {
            !context.isWiFi
        }
    }

    companion object {
        fun parse(filterSpec: String): NetworkFilter {
            val uri = Uri.parse("?".plus(filterSpec))
            return NetworkFilter(uri)
        }
    }
}

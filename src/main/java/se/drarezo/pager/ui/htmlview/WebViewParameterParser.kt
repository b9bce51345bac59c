package se.drarezo.pager.ui.htmlview

import android.net.Uri

/**
 * Takes the app's own query parameters ("startMedia", "microphone", "camera") out of a URL. The
 * page gets the URL without them; the values decide how the web view is set up.
 */
class WebViewParameterParser {
    private val parameterNames = arrayOf("startMedia", "microphone", "camera")
    private val values = HashMap<String, String>()

    val hasMicrophonePermission: Boolean
        get() = getBoolean("microphone")

    val hasCameraPermission: Boolean
        get() = getBoolean("camera")

    /**
     * Returns the URL without the app's parameters. Other parameters keep their order.
     */
    fun parse(url: String): String {
        val uri = Uri.parse(url)
        if (uri.isOpaque || uri.query == null) return url

        val builder = uri.buildUpon().clearQuery()
        for (name in uri.queryParameterNames) {
            for (value in uri.getQueryParameters(name)) {
                if (name in parameterNames) values[name] = value
                else builder.appendQueryParameter(name, value)
            }
        }
        return builder.build().toString()
    }

    /**
     * "true" or "1" is true; a missing parameter is false.
     */
    fun getBoolean(name: String): Boolean {
        val value = values[name] ?: return false
        return value.equals("true", ignoreCase = true) || value == "1"
    }
}

package se.drarezo.pager.ui.htmlview

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import se.drarezo.pager.R
import se.drarezo.utils.logging.IBxoLog

/**
 * Runs the web view of an HTML view. Pages stay in the view, get the microphone and camera only
 * when the URL allowed them, and can call "pager.close()" and "pager.setPrecedence(priority,
 * timeout)" from JavaScript.
 */
class WebViewManager(context: Context, rootView: View, private val bxoLog: IBxoLog) {
    /**
     * What a page asks of the view that hosts it.
     */
    interface IViewStateCallback {
        fun close()
        fun setPrecedence(priority: Int, timeout: Int)
    }

    private val logTag = "WebViewManager"
    private val webView: WebView = rootView.findViewById(R.id.webView)
    private var viewStateCallback: IViewStateCallback? = null
    private var microphonePermission = false
    private var cameraPermission = false

    /**
     * JavaScript calls arrive on a background thread; they are handed to the main thread.
     */
    private inner class PagerApi {
        @JavascriptInterface
        fun close() {
            webView.post { viewStateCallback?.close() }
        }

        @JavascriptInterface
        fun setPrecedence(priority: Int, timeout: Int) {
            webView.post { viewStateCallback?.setPrecedence(priority, timeout) }
        }
    }

    init {
        @SuppressLint("SetJavaScriptEnabled")
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                val grantable = request.resources.filter {
                    (it == PermissionRequest.RESOURCE_AUDIO_CAPTURE && microphonePermission) ||
                            (it == PermissionRequest.RESOURCE_VIDEO_CAPTURE && cameraPermission)
                }
                if (grantable.isNotEmpty()) request.grant(grantable.toTypedArray()) else request.deny()
            }

            override fun onCloseWindow(window: WebView) {
                viewStateCallback?.close()
            }
        }
        webView.addJavascriptInterface(PagerApi(), "pager")
    }

    fun setViewStateCallback(callback: IViewStateCallback) {
        viewStateCallback = callback
    }

    fun loadUrl(url: String, micPermission: Boolean, cameraPermission: Boolean, mediaPlaybackRequiresUserGesture: Boolean) {
        bxoLog.log(Log.DEBUG, logTag, "Loading $url")
        this.microphonePermission = micPermission
        this.cameraPermission = cameraPermission
        webView.settings.mediaPlaybackRequiresUserGesture = mediaPlaybackRequiresUserGesture
        webView.loadUrl(url)
    }

    fun loadData(html: String) {
        webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null)
    }

    /**
     * Goes back in the page history; false when there is none.
     */
    fun goBack(): Boolean {
        if (!webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    fun onPause() {
        webView.onPause()
    }

    fun onResume() {
        webView.onResume()
    }

    fun onDestroy() {
        webView.destroy()
    }
}

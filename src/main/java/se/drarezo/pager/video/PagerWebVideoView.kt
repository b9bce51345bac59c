package se.drarezo.pager.video

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import se.drarezo.utils.android.AssetLoader

/**
 * A WebView that configures itself for video playback the first time a URL is loaded.
 */
class PagerWebVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    WebView(context, attrs) {

    private val logTag = "WebVideoView"

    var isInitialized = false

    var errorCallback : (() -> Unit)? = null

    /**
     * A subscribable event to receive a callback once the video has started.
     */
    var videoStartedCallback : (() -> Unit)? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        if (isInitialized) {
            return
        }

        settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = false
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Set this to allow for the page to ask for access to the microphone and camera.
        webChromeClient = object : WebChromeClient() {
            override fun onCloseWindow(window: WebView) {
                super.onCloseWindow(window)
            }

            override fun onPermissionRequest(request: PermissionRequest) {
                val grantable = arrayListOf<String>()
                for (resource in request.resources) {
                    when (resource) {
                        PermissionRequest.RESOURCE_AUDIO_CAPTURE -> grantable.add(resource)
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> grantable.add(resource)
                    }
                }

                when {
                    grantable.any() -> {
                        request.grant(grantable.toTypedArray())
                    }
                    else -> {
                        request.deny()
                    }
                }
            }
        }

        webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.d(logTag, "Override URL loading: $url")

                when {
                    url.startsWith("http:") ||
                            url.startsWith("https:") -> {
                        view.loadUrl(url)
                    }
                }

                return true
            }

            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                Log.d(logTag, "Page finished: $url")

                if (view.progress == 100) {
                    if (url.contains("nattugla.no/join/token")) {
                        val jsContent = AssetLoader.loadStringFromAsset(context, "video/nattugla.js")
                        view.evaluateJavascript(jsContent, this::onScriptResult)

                        // When the video has started, use this callback to notify
                        videoStartedCallback?.invoke()
                    }
                }

                super.onPageFinished(view, url)
            }

            private fun onScriptResult(result: String) {
                // The result of the injected script is ignored.
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                Log.d(logTag, "Page started: $url")

                super.onPageStarted(view, url, favicon)
            }

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Log.e(logTag, "$description: $failingUrl")
                errorCallback?.invoke()
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

        isInitialized = true
    }

    override fun loadUrl(url: String) {
        // ensure the web view has been initialized
        configureWebView()

        // keep the screen on
        keepScreenOn = true

        // load a blank page before the requested one
        super.loadUrl("about:blank")

        // allows for media playback without user gesture (such as with autoplay enabled)
        settings.mediaPlaybackRequiresUserGesture = false

        // load the url
        super.loadUrl(url)
    }
}

/*
 * TextureView that plays a URI through a FormatSelectingVideoPlayer once its surface texture
 * exists. requestPlayback records the URI and format. If no texture exists yet, it marks playback
 * pending, and the texture listener starts playback when the texture arrives. lock guards the URI,
 * format and pending flag between the two paths. initialize must run before any playback or stop
 * call, because player is lateinit.
 */
package se.drarezo.pager.video

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.AttributeSet
import android.view.TextureView
import kotlin.jvm.JvmOverloads
import se.drarezo.pager.client.NoticeSendingService

class PagerVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TextureView(context, attrs) {
    private val tag = "PagerVideoView"
    private val lock = Object();
    private var uri : Uri? = null
    private var format : String? = null
    /**
     * Set only when a request arrives before the texture; cleared when the texture becomes
     * available.
     */
    private var playbackPending = false

    var videoStartedCallback: (()->Unit)? = null
    var errorCallback: (() -> Unit)? = null

    lateinit var player: FormatSelectingVideoPlayer

    fun initialize(formatSelectingVideoPlayer: FormatSelectingVideoPlayer) {
        this.player = formatSelectingVideoPlayer
        this.player.initializePlayers(context)
    }

    override fun onAttachedToWindow() {
        // The listener is installed on every attach, before the superclass attach runs.
        surfaceTextureListener = textureListener
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * A second request made before the texture exists overwrites uri and format, so only the
     * latest one plays.
     */
    fun requestPlayback(uri: Uri, format: String) {
        var play = true

        synchronized(lock) {
            this.format = format;
            this.uri = uri
            if (surfaceTexture == null) {
                // Defer playback until the surface texture becomes available
                playbackPending = true
                play = false
            }
        }

        if (play) {
            startPlayback()
        }
    }

    private fun startPlayback() {
        // Reads format, uri and the view's current surfaceTexture at call time, outside the lock.
        player.play2(format, uri, surfaceTexture, object : IVideoPlayer.Callback {
            override fun onError(message: String) {
                // The warning includes the stream URI and the error message, separated by a
                // newline.
                NoticeSendingService.sendWarning(context, "Failed to load video stream", uri.toString() + "\n" + message)
                errorCallback?.invoke()
            }

            override fun onStreamingStarted() {
                videoStartedCallback?.invoke()
            }
        })
    }

    fun stop() {
        player.stop()
    }

    val textureListener: SurfaceTextureListener = object : SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            this@PagerVideoView.onSurfaceReady(surface)
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // Returning true lets the TextureView release the SurfaceTexture.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }

    /**
     * Playback starts here only when a request was deferred; otherwise nothing plays until
     * requestPlayback is called.
     */
    private fun onSurfaceReady(surfaceTexture: SurfaceTexture) {
        var play = false

        synchronized(lock) {
            // Clearing the flag under the lock ensures a deferred request is started once.
            if (playbackPending) {
                playbackPending = false
                play = true
            }
        }

        if (play) {
            startPlayback()
        }
    }
}

/*
 * Plays mp4 or webm URIs with a Media3 ExoPlayer onto a caller's SurfaceTexture, and reports the
 * first rendered frame or an error through IVideoPlayer.Callback. initialize must run first to
 * supply the context. Each play call stops the previous player and surface, builds a progressive
 * media source and starts playback at once. stop releases the player and the Surface.
 */
package se.drarezo.pager.video

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Handler
import android.view.Surface
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject

@OptIn(UnstableApi::class)
class ExoVideoPlayer @Inject constructor() : IVideoPlayer {
    private var player: ExoPlayer? = null
    private var context: Context? = null
    private var handler: Handler? = null
    private var surface: Surface? = null

    override fun initialize(context: Context) {
        this.context = context
        handler = Handler()
    }

    /**
     * The comparison is exact and case-sensitive, so "MP4" is not supported.
     */
    override fun isFormatSupported(format: String): Boolean {
        return "mp4" == format || "webm" == format
    }

    override fun play(uri: Uri, videoSurface: SurfaceTexture, callback: IVideoPlayer.Callback) {
        try {
            // Releasing the earlier player and surface first leaves at most one player and one
            // Surface held.
            stop()
            // If initialize was not called, context!! throws a NullPointerException, which none of
            // the catch blocks below handle.
            val builder = ExoPlayer.Builder(context!!)

            handler = Handler()
            // "Pager" is passed as the HTTP user agent.
            val dataSourceFactory = DefaultDataSourceFactory(context!!, "Pager")
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))

            player = builder.build().apply {
                setMediaSource(mediaSource)
                prepare()
                // The wrapping Surface is kept in a field so stop can release it.
                setVideoSurface(Surface(videoSurface).also { this@ExoVideoPlayer.surface = it })
                playWhenReady = true
            }
            // A playback error is reported and then tears the player down through stop.
            player!!.addListener(object : Player.Listener {
                override fun onPlayerError(error: PlaybackException) {
                    callback.onError(error.message)
                    this@ExoVideoPlayer.stop()
                }

                override fun onRenderedFirstFrame() {
                    callback.onStreamingStarted()
                }
            })
        } catch (e: IllegalArgumentException) {
            callback.onError(e.message)
            FirebaseCrashlytics.getInstance().recordException(e)
            stop()
        } catch (e: SecurityException) {
            callback.onError(e.message)
            FirebaseCrashlytics.getInstance().recordException(e)
            stop()
        } catch (e: IllegalStateException) {
            callback.onError(e.message)
            FirebaseCrashlytics.getInstance().recordException(e)
            stop()
        }
    }

    /**
     * With no player or surface held, this does nothing, so it can be called repeatedly.
     */
    override fun stop() {
        if (player != null) {
            player!!.run {
                stop()
                release()
            }
            player = null
        }
        surface?.release()
        surface = null
    }
}

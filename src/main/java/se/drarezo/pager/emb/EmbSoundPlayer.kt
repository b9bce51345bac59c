/*
 * Plays the looping prealarm raw resource at 0.9 volume on the alarm audio channel. Each start
 * builds a fresh MediaPlayer and swaps it in under lock, releasing the previous one, so at most
 * one player is held. stop stops and releases the held player. Playback errors are logged, not
 * thrown.
 */
package se.drarezo.pager.emb

import android.app.Application
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.util.Log
import javax.inject.Inject
import se.drarezo.pager.R
import se.drarezo.utils.android.getUriForResource
import se.drarezo.utils.logging.IBxoLog

class EmbSoundPlayer @Inject constructor(
    private val context: Application,
    private val bxoLog: IBxoLog,
) {
    // Sound handling
    private val prealarmUri = getUriForResource(R.raw.prealarm, context)

    private val lock = Object()
    private var currentPlayer: MediaPlayer? = null

    val TAG = "EMB-SoundPlayer"

    fun startPreAlarmSound()
    {
        try {
            val mediaPlayer = MediaPlayer()
            mediaPlayer.isLooping = true

            // Before Android O the legacy alarm stream type is used. Later versions use alarm
            // usage attributes with enforced audibility.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM)
            } else {
                val audioAttribs = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                    .build()
                mediaPlayer.setAudioAttributes(audioAttribs)
            }

            mediaPlayer.setVolume(0.9f, 0.9f)
            // If setup fails, the half-built player is released before rethrowing. The outer catch
            // then only logs, and currentPlayer is left unchanged.
            try {
                mediaPlayer.setDataSource(context, prealarmUri)
                // prepare is synchronous and blocks the calling thread until the resource is
                // loaded.
                mediaPlayer.prepare()
                mediaPlayer.start()
            } catch (e: Exception) {
                mediaPlayer.release()
                throw e
            }

            // The new player has already started, so an older one keeps playing until it is
            // released here.
            synchronized(lock) {
                currentPlayer?.release()
                currentPlayer = mediaPlayer
            }
        } catch (e: Exception) {
            bxoLog.log(
                Log.INFO,
                TAG,
                "Error playing pre-alarm sound. ${e.message}"
            )
        }
    }

    fun stopPreAlarmSound()
    {
        synchronized(lock) {
            // After the first stop currentPlayer is null, so repeated stops do nothing.
            currentPlayer?.stop()
            currentPlayer?.release()
            currentPlayer = null
        }
    }
}

/*
 * Plays notification sounds through MediaPlayer on a worker thread fed by a queue of commands.
 * play and stop each build a SoundCommand and enqueue it under the lock on commands. enqueue
 * starts a PlayerThread when none exists, acquiring the optional wake lock first. The thread
 * handles commands in order: PLAY replaces the current player and STOP releases it. When the queue
 * is empty, the thread clears itself and releases the wake lock. callback receives the task when
 * its sound finishes playing.
 */
package se.drarezo.pager.notifier

import android.app.Application
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import java.io.FileInputStream
import java.io.IOException
import java.util.LinkedList
import javax.inject.Inject

class SoundPlayer @Inject constructor(private val application: Application) {
    /**
     * The player currently sounding, read and replaced only on the worker thread.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set only through setUsesWakeLock; when null, the acquire and release calls do nothing.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    private class SoundCommand {
        /**
         * Valid commands:
         * - [COMMAND_PLAY]
         * - [COMMAND_STOP]
         */
        var code = 0
        /**
         * Needed only for android.resource URIs, which setDataSource resolves through a Context.
         */
        var context: Context? = null
        var uri: Uri? = null
        var stream = 0
        var task: NotificationTask? = null
        /**
         * Uptime taken at enqueue, used to measure how late the command was carried out.
         */
        var time: Long = 0
        var lowerVolume: Boolean = false

        override fun toString(): String {
            return "{ code=$code stream=$stream task=$task }"
        }
    }

    val TAG: String = "SoundPlayer"
    private var playerThread: PlayerThread? = null
    private val commands = LinkedList<SoundCommand>()
    var callback: ((task: NotificationTask) -> Unit)? = null

    /**
     * The last command enqueued, not what is actually playing. stop uses it to skip queuing a
     * repeat STOP.
     */
    private var state = COMMAND_STOP

    private inner class PlayerThread : Thread("AsyncPlayer-" + this@SoundPlayer.TAG) {
        override fun run() {
            while (true) {
                // The queue is not empty here: a thread is created only after a command is added,
                // and it exits under this same lock as soon as the queue drains.
                val cmd = synchronized(commands) {
                    if (DEBUG) Log.d(TAG, "run: Thread, removing command")
                    commands.removeFirst()
                }
                when (cmd.code) {
                    COMMAND_PLAY -> {
                        if (DEBUG) Log.d(TAG, "run: playing sound")
                        startPlayback(cmd)
                    }
                    COMMAND_STOP -> {
                        if (DEBUG) Log.d(TAG, "run: stopping sound")
                        if (mediaPlayer != null) {
                            val delay = SystemClock.uptimeMillis() - cmd.time
                            // A command carried out more than 1000 ms after enqueue is logged as
                            // delayed.
                            if (delay > 1000) {
                                Log.w(TAG, "Notification stop delayed by ${delay} ms")
                            }
                            mediaPlayer!!.stop()
                            mediaPlayer!!.release()
                            mediaPlayer = null
                        } else {
                            Log.w(TAG, "STOP command without a player")
                        }
                    }
                }
                // Checking for an empty queue and clearing playerThread under the same lock that
                // enqueue holds means a newly added command is either seen by this loop or starts
                // a fresh thread.
                synchronized(commands) {
                    if (commands.size == 0) {
                        playerThread = null
                        releaseWakeLock()
                        return
                    }
                }
            }
        }
    }

    /**
     * Callers must hold the commands lock; play and stop both do.
     */
    private fun enqueue(cmd: SoundCommand) {
        commands.add(cmd)
        if (playerThread == null) {
            acquireWakeLock()
            playerThread = PlayerThread()
            playerThread!!.start()
        }
    }

    /**
     * The new player is fully prepared and started before the old one is released, so a failure
     * leaves the previous sound untouched.
     */
    private fun startPlayback(cmd: SoundCommand) {
        if (DEBUG) Log.d(TAG, "startPlayback")
        var playerStream: FileInputStream? = null
        var newPlayer: MediaPlayer? = null
        try {
            val player = MediaPlayer()
            newPlayer = player
            val task = cmd.task!!
            player.setOnCompletionListener { callback?.invoke(task) }

            // Before Android O, the legacy stream type is set directly. On O and later,
            // STREAM_MUSIC is mapped to alarm usage with audibility enforced, and any other stream
            // is passed as a legacy stream type.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                player.setAudioStreamType(cmd.stream)
            } else {
                if (cmd.stream == AudioManager.STREAM_MUSIC) {
                    player.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                            .build()
                    )
                } else {
                    player.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setLegacyStreamType(cmd.stream)
                            .build()
                    )
                }
            }
            // The spec volume is scaled so that 9 gives 1.0 and 4 gives about 0.44. lowerVolume
            // divides the result by 10 again, so 9 becomes 0.1.
            val volume = cmd.task!!.spec!!.volume / 9f
            val computedVolume = if (cmd.lowerVolume) {
                (volume / 10f).also {
                    if (DEBUG) Log.d(TAG, "Reducing volume to: ${it}.")
                }
            } else volume
            player.setVolume(computedVolume, computedVolume)

            val url = cmd.uri!!
            // Other schemes are opened as a file path, and the player is given the file
            // descriptor.
            if (url.scheme == "android.resource") {
                player.setDataSource(cmd.context!!, url)
            } else {
                playerStream = FileInputStream(url.path)
                player.setDataSource(playerStream.fd)
            }
            player.prepare()
            player.start()
            if (mediaPlayer != null) {
                mediaPlayer!!.release()
            }
            mediaPlayer = player
            // Clearing newPlayer keeps the catch block from releasing the player that is now in
            // use.
            newPlayer = null
            val delay = SystemClock.uptimeMillis() - cmd.time
            if (delay > 1000) {
                Log.w(TAG, "Notification sound delayed by ${delay} ms")
            }
        } catch (e: Exception) {
            Log.w(TAG, "error loading sound for ${cmd.task!!.spec!!.filename}", e)
            newPlayer?.release()
        } finally {
            try {
                // The stream is closed once setDataSource has taken its descriptor, whether or not
                // playback started.
                playerStream?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Both task and its spec are dereferenced during playback on the worker thread.
     */
    fun play(uri: Uri?, task: NotificationTask?, stream: Int, shouldUseLowerVolume: Boolean) {
        val cmd = SoundCommand()
        cmd.context = application
        cmd.task = task
        cmd.time = SystemClock.uptimeMillis()
        cmd.code = COMMAND_PLAY
        cmd.uri = uri
        cmd.stream = stream
        cmd.lowerVolume = shouldUseLowerVolume
        synchronized(commands) {
            enqueue(cmd)
            state = COMMAND_PLAY
        }
    }

    /**
     * Must be called before any sound is played and at most once; otherwise it throws
     * RuntimeException.
     */
    fun setUsesWakeLock(context: Context) {
        if (wakeLock != null || playerThread != null) {
            throw RuntimeException("assertion failed mWakeLock=" + wakeLock + " mThread=" + playerThread)
        }
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Pager:$TAG")
    }

    /**
     * Does nothing if the last enqueued command was already a STOP.
     */
    fun stop() {
        synchronized(commands) {
            if (state != COMMAND_STOP) {
                val cmd = SoundCommand()
                cmd.context = null
                cmd.task = null
                cmd.time = SystemClock.uptimeMillis()
                cmd.code = COMMAND_STOP
                enqueue(cmd)
                state = COMMAND_STOP
            }
        }
    }

    private fun acquireWakeLock() {
        if (wakeLock != null) {
            // The 60 s timeout lets the lock expire by itself even if the worker thread runs
            // longer.
            wakeLock!!.acquire(60000L)
        }
    }

    private fun releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock!!.release()
        }
    }

    companion object {
        private const val COMMAND_PLAY = 1
        private const val COMMAND_STOP = 2

        private const val DEBUG = false
    }
}

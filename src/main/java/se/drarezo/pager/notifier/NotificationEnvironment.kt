/*
 * Turns stored preferences and phone state into the choices EventNotifier asks for: the audio
 * stream, and whether to vibrate, play audio or lower the volume.
 */
package se.drarezo.pager.notifier

import android.content.SharedPreferences
import android.media.AudioManager
import android.util.Log
import javax.inject.Inject
import se.drarezo.pager.client.ApplicationActivityContext

/** Reads the notification settings and device state for EventNotifier. */
open class NotificationEnvironment
@Inject
constructor(
    private val prefs: SharedPreferences,
    private val activityContext: ApplicationActivityContext
) {
    open val streamId: Int
        get() =
            when (prefs.getInt("audioStream2", 0)) {
                0 -> AudioManager.STREAM_RING
                1 -> AudioManager.STREAM_NOTIFICATION
                2 -> AudioManager.STREAM_MUSIC
                3 -> AudioManager.STREAM_ALARM
                else -> AudioManager.STREAM_RING
            }

    open fun canVibrate(): Boolean {
        Log.d(EventNotifier.TAG, "Is in call = ${activityContext.isInCall()}")
        when {
            // Silent charging with power connected blocks vibration even when no call is active;
            // otherwise mute-during-call blocks it only while a call is in progress.
            prefs.getBoolean("enableSilentCharging", false) && activityContext.isPowerConnected -> {
                return false
            }
            prefs.getBoolean("enableMuteDuringCall", false) -> {
                when {
                    activityContext.isInCall() -> {
                        return false
                    }
                }
            }
        }
        return true
    }

    // Mute-during-call does not stop audio here; during a call it only lowers the volume through
    // shouldUseLowerVolume.
    open fun canPlayAudio(): Boolean =
        !prefs.getBoolean("enableSilentCharging", false) || !activityContext.isPowerConnected

    open fun shouldUseLowerVolume(): Boolean =
        prefs.getBoolean("enableMuteDuringCall", false) && activityContext.isInCall()
}

package se.drarezo.pager.client

import android.media.AudioManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Tracks information about if the application is in a call etc.
 */
@Singleton
class ApplicationActivityContext @Inject constructor(private val audioManager: AudioManager) {
    /** Set to true if we've answered a VoIP call or something else that isn't a regular mobile
     * phone call.
     */
    var isInSipCall: Boolean = false
    /** Set to true if a charger is currently plugged in. */
    var isPowerConnected: Boolean = false
        set(on) {
            field = on
        }

    /**
     * A SIP call counts even when the audio mode would not show it. Otherwise either call-type
     * audio mode counts.
     */
    fun isInCall(): Boolean {
        if (isInSipCall) {
            return true
        }

        // Check phone status from telephony service through AudioManager.
        return audioManager.mode == AudioManager.MODE_IN_COMMUNICATION ||
                audioManager.mode == AudioManager.MODE_IN_CALL
    }
}

/*
 * Audio focus handling through the pre-26 AudioManager calls. After init supplies the settings
 * object and AudioManager, requestFocus solos the given stream and requests focus with the shared
 * listener, and abandonFocus undoes those steps. focusHeld guards both against repeats, and
 * platform failures are swallowed step by step.
 */
package app.belvalio;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.media.AudioManager;

@TargetApi(8)
public final class AudioFocusApi8 extends AudioFocusController {
    public boolean focusHeld = false;
    public Settings2 owner = null;
    public AudioManager audioManager = null;
    public int streamType = 0;
    /**
     * Only logs focus changes; it neither releases nor regains focus. The same instance must reach
     * abandonAudioFocus, since the legacy API matches a request by its listener.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public final void onAudioFocusChange(int focusChange) {
            try {
                if (owner != null) {
                    owner.log(5, "EVENT, Focus changed", false);
                }
            } catch (Exception ex) {
            }
        }
    };

    @Override
    public final void requestFocus(final int stream) {
        if (!focusHeld) {
            // Guarded by a null check, so requestFocus before init logs nothing here, and the
            // later calls then fail inside their try blocks.
            if (owner != null) {
                owner.log(5, "EVENT,set audio focus 8", false);
            }
            try {
                audioManager.registerMediaButtonEventReceiver((ComponentName) null);
            } catch (Exception ex) {
            }
            try {
                streamType = stream;
                audioManager.setStreamSolo(stream, true);
            } catch (Exception ex) {
            }
            try {
                // The third argument 2 is AUDIOFOCUS_GAIN_TRANSIENT.
                audioManager.requestAudioFocus(focusListener, stream, 2);
            } catch (Exception ex) {
            }
            focusHeld = true;
        }
    }

    @Override
    public final void init(final Settings2 owner, final AudioManager audioManager) {
        this.owner = owner;
        this.audioManager = audioManager;
    }

    @Override
    public final void abandonFocus() {
        if (focusHeld) {
            try {
                audioManager.unregisterMediaButtonEventReceiver((ComponentName) null);
            } catch (Exception ex) {
            }
            try {
                audioManager.setStreamSolo(streamType, false);
            } catch (Exception ex) {
            }
            try {
                audioManager.abandonAudioFocus(focusListener);
            } catch (Exception ex) {
            }
            try {
                focusHeld = false;
            } catch (Exception ex) {
            }
        }
    }
}

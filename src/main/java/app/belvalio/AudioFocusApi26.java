/*
 * Audio focus handling for API level 26 and later. init stores the settings object and
 * AudioManager, which requestFocus and abandonFocus then use. requestFocus solos the chosen stream
 * and asks for transient exclusive focus through an AudioFocusRequest, and abandonFocus reverses
 * both. focusHeld turns repeated requests or releases into no-ops. Every platform call sits in its
 * own try, so a failure in one step does not stop the rest.
 */
package app.belvalio;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

@TargetApi(26)
public final class AudioFocusApi26 extends AudioFocusController {
    /**
     * Set once a request has run, even if the platform calls inside it failed, and cleared by
     * abandonFocus.
     */
    public boolean focusHeld = false;
    /**
     * Kept because abandonAudioFocusRequest needs the same request object that was passed to
     * requestAudioFocus.
     */
    public AudioFocusRequest focusRequest = null;
    public Settings2 owner = null;
    public AudioManager audioManager = null;
    /**
     * Remembers which stream was soloed so abandonFocus unsolos that same one.
     */
    public int streamType = 0;

    @Override
    public final void requestFocus(final int stream) {
        if (!focusHeld) {
            try {
                owner.log(5, "EVENT,set audio focus 26", false);
            } catch (Exception ex) {
            }
            try {
                streamType = stream;
                audioManager.setStreamSolo(stream, true);
            } catch (Exception ex) {
            }
            try {
                // Mode 2 adds FLAG_AUDIBILITY_ENFORCED to the attributes. Any other mode builds
                // the same voice communication request without it.
                if (owner.audioFocusMode == 2) {
                    final AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                        .build();
                    focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                        .setAudioAttributes(attributes)
                        .build();
                } else {
                    final AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                    focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                        .setAudioAttributes(attributes)
                        .build();
                }
                audioManager.requestAudioFocus(focusRequest);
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
                audioManager.setStreamSolo(streamType, false);
            } catch (Exception ex) {
            }
            try {
                if (focusRequest != null) {
                    audioManager.abandonAudioFocusRequest(focusRequest);
                }
            } catch (Exception ex) {
            }
            try {
                focusHeld = false;
            } catch (Exception ex) {
            }
        }
    }
}

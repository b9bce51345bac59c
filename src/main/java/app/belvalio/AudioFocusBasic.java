package app.belvalio;

import android.media.AudioManager;

/**
 * Focus controller that only toggles stream solo mode, with no focus request and no exception
 * handling, so requestFocus before init throws. focusHeld keeps repeated calls from soloing or
 * unsoloing twice.
 */
public final class AudioFocusBasic extends AudioFocusController {
    public boolean focusHeld = false;
    public AudioManager audioManager = null;
    public int streamType = 0;

    @Override
    public final void requestFocus(final int stream) {
        if (!focusHeld) {
            streamType = stream;
            audioManager.setStreamSolo(stream, true);
            focusHeld = true;
        }
    }

    @Override
    public final void init(final Settings2 owner, final AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public final void abandonFocus() {
        if (focusHeld) {
            audioManager.setStreamSolo(streamType, false);
            focusHeld = false;
        }
    }
}

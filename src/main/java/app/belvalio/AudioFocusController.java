/*
 * Lazily created singleton for audio focus control: getInstance picks the API 26 implementation on
 * newer devices and the API 8 one otherwise. Callers must call init on it before requesting focus.
 */
package app.belvalio;

import android.media.AudioManager;
import android.os.Build;

public abstract class AudioFocusController {
    public static AudioFocusController instance;

    public static AudioFocusController getInstance() {
        if (instance == null) {
            Settings2.ensureReady();
            final AudioFocusController created;
            if (Build.VERSION.SDK_INT >= 26) {
                created = new AudioFocusApi26();
            } else {
                Settings2.ensureReady();
                created = new AudioFocusApi8();
            }
            // Cached in the static field, so later calls return this same object.
            instance = created;
        }
        return instance;
    }

    public abstract void init(Settings2 owner, AudioManager audioManager);

    public abstract void requestFocus(int stream);

    public abstract void abandonFocus();
}

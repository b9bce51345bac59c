package app.belvalio;

import android.content.Context;

/**
 * Controller defining operations for managing Android audio output.
 */
public abstract class AudioRouteController {

    /**
     * Implementers should perform any setup required here.
     *
     * @param context
     *            application context
     */
    public abstract void init(Context context);

    /**
     * Implementers of this method should register any receiver, if necessary.
     */
    public abstract void register();

    public abstract void unregister();

    public abstract void setScoOn(boolean on);

    public abstract boolean isAvailable();

    public StateListener listener;

    public Context context = null;

    /**
     * Interface allowing objects to register for bluetooth SCO state changes.
     *
     */
    public interface StateListener {

        /**
         * Called when the Bluetooth SCO audio state changes.
         **/
        public void onStateChanged();
    }

    public static AudioRouteController instance;

    public static AudioRouteController getInstance(Context context) {
        if (instance == null) {
            Settings2.initialize();
            instance = new DefaultAudioRouteController();
            instance.init(context);
        }
        return instance;
    }
}

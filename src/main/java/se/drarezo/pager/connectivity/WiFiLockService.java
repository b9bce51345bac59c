/*
 * Follows the "lockWiFi" preference through a SharedPreferences listener: when the value turns
 * true it switches WiFi on and takes a full-mode lock, and when it turns false, or on stop, it
 * releases the lock. start registers the listener and applies the stored value at once. The
 * lockHeld flag decides every acquire or release.
 */
package se.drarezo.pager.connectivity;

import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.StartPriority;
import se.drarezo.utils.logging.IBxoLog;

// Holds a WiFi lock while the "lockWiFi" preference is enabled
@Singleton
public class WiFiLockService implements IStartable {

    private IBxoLog log;

    /**
     * Replaced by a new lock on each acquire; it is only meaningful while lockHeld is true.
     */
    private WifiManager.WifiLock wifiLock;

    private boolean lockHeld;

    private SharedPreferences prefs;

    private WifiManager wifiManager;

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {

            if (key == null || "lockWiFi".equals(key)) {
                boolean lockEnabled = prefs.getBoolean("lockWiFi", false);
                // Acts only on a change of state, so a repeated true never creates a second lock
                // and a false with no lock never calls release.
                if (lockEnabled != lockHeld) {
                    if (lockEnabled) {
                        acquireLock();
                    } else {
                        releaseLock();
                    }
                }
            }
        }
    };

    @Inject
    public WiFiLockService(WifiManager wifiManager, SharedPreferences prefs, IBxoLog log) {
        this.wifiManager = wifiManager;
        this.prefs = prefs;
        this.log = log;
    }

    private void acquireLock(){
        lockHeld = true;

        this.wifiManager.setWifiEnabled(true);

        wifiLock = this.wifiManager.createWifiLock(
                WifiManager.WIFI_MODE_FULL, "Pager-WiFi-Lock");
        wifiLock.acquire();
        log.log(Log.DEBUG, "WifiLockService", "WIFI lock acquired");
    }
    private void releaseLock(){
        wifiLock.release();
        lockHeld = false;
        log.log(Log.DEBUG, "WifiLockService", "WIFI lock released");
    }

    @Override
    public void start() {

        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        // A null key passes the listener's key check, so the stored value takes effect now instead
        // of at the first change.
        prefsListener.onSharedPreferenceChanged(prefs, null);
    }

    @Override
    public void stop() {

        // Unregistered before the release, so no later change notification can take a new lock
        // after stop.
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        if (lockHeld)
            releaseLock();
    }

    @Override
    @NotNull
    public StartPriority getPriority() {
        return StartPriority.Normal;
    }

}

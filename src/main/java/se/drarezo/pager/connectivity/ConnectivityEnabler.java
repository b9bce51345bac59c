/*
 * Turns WiFi back on when WiFi is locked on in the shared preferences and the fallback handler is
 * not in fallback mode; otherwise ensureConnectivity does nothing.
 */
package se.drarezo.pager.connectivity;

import android.content.SharedPreferences;

import javax.inject.Inject;

import se.drarezo.flexudp.wifi.WifiEnabledStateSetter;
import se.drarezo.flexudp.wifi.WifiFallbackHandler;
import se.drarezo.utils.logging.IBxoLog;

public class ConnectivityEnabler {
    private SharedPreferences preferences;
    private WifiFallbackHandler fallbackHandler;
    private WifiEnabledStateSetter stateSetter;
    private IBxoLog log;

    @Inject
    public ConnectivityEnabler(SharedPreferences preferences, WifiFallbackHandler fallbackHandler, WifiEnabledStateSetter stateSetter, IBxoLog log) {
        this.preferences = preferences;
        this.fallbackHandler = fallbackHandler;
        this.stateSetter = stateSetter;
        this.log = log;
    }

    public void ensureConnectivity() {
        // A missing lockWiFi key reads as false, so nothing happens until it is stored as true.
        // When both checks pass, setIsEnabled(true) is called without first reading the current
        // WiFi state.
        if (preferences.getBoolean("lockWiFi", false) && !fallbackHandler.isInFallbackMode()) {
            log.log(2, "Connectivity", "WiFi setting is enabled and we're not in fallback mode. Re-enabling WiFi if it's disabled.");
            stateSetter.setIsEnabled(true);
        }
    }

}

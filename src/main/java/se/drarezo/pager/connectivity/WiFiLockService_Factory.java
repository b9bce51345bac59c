/*
 * Dagger factory for WiFiLockService. get resolves the WifiManager, SharedPreferences and log
 * providers and hands the values to newInstance, which calls the constructor directly, so every
 * call yields a new service.
 */
package se.drarezo.pager.connectivity;

import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

/**
 * The factory implementation.
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class WiFiLockService_Factory implements Factory<WiFiLockService> {
    private final Provider<WifiManager> wifiManagerProvider;

    private final Provider<SharedPreferences> prefsProvider;

    private final Provider<IBxoLog> logProvider;

    public WiFiLockService_Factory(
            Provider<WifiManager> wifiManagerProvider,
            Provider<SharedPreferences> prefsProvider,
            Provider<IBxoLog> logProvider) {
        this.wifiManagerProvider = wifiManagerProvider;
        this.prefsProvider = prefsProvider;
        this.logProvider = logProvider;
    }

    @Override
    public WiFiLockService get() {
        // Each get reads all three providers afresh; the factory keeps no built service.
        return newInstance(
                wifiManagerProvider.get(), prefsProvider.get(), logProvider.get());
    }

    public static WiFiLockService_Factory create(
            Provider<WifiManager> wifiManagerProvider,
            Provider<SharedPreferences> prefsProvider,
            Provider<IBxoLog> logProvider) {
        // Only stores the providers; none is resolved until get.
        return new WiFiLockService_Factory(wifiManagerProvider, prefsProvider, logProvider);
    }

    /** Proxies {@link WiFiLockService#WiFiLockService(WifiManager, SharedPreferences, IBxoLog)}. */
    public static WiFiLockService newInstance(WifiManager wifiManager, SharedPreferences prefs, IBxoLog log) {
        // Lets callers that already hold the three dependencies build the service without
        // providers.
        return new WiFiLockService(wifiManager, prefs, log);
    }
}

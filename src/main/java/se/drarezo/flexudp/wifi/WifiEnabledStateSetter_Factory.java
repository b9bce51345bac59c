/*
 * Dagger factory that builds a WifiEnabledStateSetter around a WifiManager. Each get call asks the
 * provider for a WifiManager and passes it to newInstance; callers that already hold a WifiManager
 * can call newInstance directly.
 */
package se.drarezo.flexudp.wifi;

import android.net.wifi.WifiManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiEnabledStateSetter_Factory implements Factory<WifiEnabledStateSetter> {
    private final Provider<WifiManager> wifiManager;

    public WifiEnabledStateSetter_Factory(Provider<WifiManager> wifiManager2) {
        this.wifiManager = wifiManager2;
    }

    @Override
    public WifiEnabledStateSetter get() {
        return newInstance(this.wifiManager.get());
    }

    public static WifiEnabledStateSetter_Factory create(Provider<WifiManager> wifiManager2) {
        return new WifiEnabledStateSetter_Factory(wifiManager2);
    }

    public static WifiEnabledStateSetter newInstance(WifiManager wifiManager2) {
        return new WifiEnabledStateSetter(wifiManager2);
    }
}

/*
 * Dagger factory for NetworkContextProvider that holds providers for the WifiManager and the
 * Application. It resolves both on every get() call and constructs a new instance from them.
 */
package se.drarezo.flexudp;

import android.app.Application;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkContextProvider_Factory implements Factory<NetworkContextProvider> {
  private final Provider<WifiManager> wifiManagerProvider;

  /**
   * The Application provider is passed on as the context argument.
   */
  private final Provider<Application> contextProvider;

  public NetworkContextProvider_Factory(Provider<WifiManager> wifiManagerProvider,
      Provider<Application> contextProvider) {
    this.wifiManagerProvider = wifiManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkContextProvider get() {
    return newInstance(wifiManagerProvider.get(), contextProvider.get());
  }

  public static NetworkContextProvider_Factory create(Provider<WifiManager> wifiManagerProvider,
      Provider<Application> contextProvider) {
    // Stores the providers only; they are first queried when get() runs.
    return new NetworkContextProvider_Factory(wifiManagerProvider, contextProvider);
  }

  /**
   * Direct construction path that skips the providers.
   */
  public static NetworkContextProvider newInstance(WifiManager wifiManager, Application context) {
    return new NetworkContextProvider(wifiManager, context);
  }
}

/*
 * Dagger factory that binds the Wi-Fi lock service as an IStartable: each get() takes a
 * WiFiLockService from the provider, passes it to ServiceModule.provideWiFiLockService and throws
 * if that returns null.
 */
package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.connectivity.WiFiLockService;

public final class ServiceModule_ProvideWifiLockServiceFactory implements Factory<IStartable> {
  private final Provider<WiFiLockService> wifiLockServiceProvider;

  public ServiceModule_ProvideWifiLockServiceFactory(
      Provider<WiFiLockService> wifiLockServiceProvider) {
    this.wifiLockServiceProvider = wifiLockServiceProvider;
  }

  @Override
  public IStartable get() {
    return provideWifiLockService(wifiLockServiceProvider.get());
  }

  public static ServiceModule_ProvideWifiLockServiceFactory create(
      Provider<WiFiLockService> wifiLockServiceProvider) {
    return new ServiceModule_ProvideWifiLockServiceFactory(wifiLockServiceProvider);
  }

  public static IStartable provideWifiLockService(WiFiLockService wiFiLockService) {
    // Can be called without a factory instance and applies the same null check that get() relies
    // on.
    return Preconditions.checkNotNull(
        ServiceModule.provideWiFiLockService(wiFiLockService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

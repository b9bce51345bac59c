/*
 * Dagger factory that binds the Wi-Fi watcher service as an IStartable. get() asks the provider
 * for a WiFiWatcherService and hands it to the static method, which delegates to
 * ServiceModule.provideWiFiWatcherService.
 */
package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.connectivity.WiFiWatcherService;

public final class ServiceModule_ProvideWifiWatcherServiceFactory implements Factory<IStartable> {
  private final Provider<WiFiWatcherService> wifiWatcherServiceProvider;

  public ServiceModule_ProvideWifiWatcherServiceFactory(
      Provider<WiFiWatcherService> wifiWatcherServiceProvider) {
    this.wifiWatcherServiceProvider = wifiWatcherServiceProvider;
  }

  @Override
  public IStartable get() {
    return provideWifiWatcherService(wifiWatcherServiceProvider.get());
  }

  public static ServiceModule_ProvideWifiWatcherServiceFactory create(
      Provider<WiFiWatcherService> wifiWatcherServiceProvider) {
    return new ServiceModule_ProvideWifiWatcherServiceFactory(wifiWatcherServiceProvider);
  }

  public static IStartable provideWifiWatcherService(
      WiFiWatcherService wiFiWatcherService) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // rather than letting null reach the IStartable binding.
    return Preconditions.checkNotNull(
        ServiceModule.provideWiFiWatcherService(wiFiWatcherService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

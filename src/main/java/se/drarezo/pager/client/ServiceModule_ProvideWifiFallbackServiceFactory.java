/*
 * Dagger factory that exposes the Wi-Fi fallback service as an IStartable: get() reads a
 * WiFiFallbackService from its provider and routes it through ServiceModule, with a null check on
 * the result.
 */
package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.connectivity.WiFiFallbackService;

public final class ServiceModule_ProvideWifiFallbackServiceFactory implements Factory<IStartable> {
  private final Provider<WiFiFallbackService> wifiFallbackServiceProvider;

  public ServiceModule_ProvideWifiFallbackServiceFactory(
      Provider<WiFiFallbackService> wifiFallbackServiceProvider) {
    this.wifiFallbackServiceProvider = wifiFallbackServiceProvider;
  }

  @Override
  public IStartable get() {
    return provideWifiFallbackService(wifiFallbackServiceProvider.get());
  }

  public static ServiceModule_ProvideWifiFallbackServiceFactory create(
      Provider<WiFiFallbackService> wifiFallbackServiceProvider) {
    return new ServiceModule_ProvideWifiFallbackServiceFactory(wifiFallbackServiceProvider);
  }

  /**
   * This method uses a lowercase "Wifi" spelling, while the module method it calls is
   * provideWiFiFallbackService, so search for both spellings when renaming.
   */
  public static IStartable provideWifiFallbackService(
      WiFiFallbackService wiFiFallbackService) {
    return Preconditions.checkNotNull(
        ServiceModule.provideWiFiFallbackService(wiFiFallbackService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

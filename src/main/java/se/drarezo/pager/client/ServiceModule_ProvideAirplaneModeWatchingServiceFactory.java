/*
 * Adds the airplane-mode watching service to the IStartable set by resolving it from a provider
 * and passing it through the matching ServiceModule method.
 */
package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.connectivity.AirplaneModeWatchingService;

public final class ServiceModule_ProvideAirplaneModeWatchingServiceFactory
    implements Factory<IStartable> {
  private final Provider<AirplaneModeWatchingService> serviceProvider;

  public ServiceModule_ProvideAirplaneModeWatchingServiceFactory(Provider<AirplaneModeWatchingService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideAirplaneModeWatchingService(serviceProvider.get());
  }

  /**
   * Only wraps the provider; nothing is resolved until get.
   */
  public static ServiceModule_ProvideAirplaneModeWatchingServiceFactory create(Provider<AirplaneModeWatchingService> serviceProvider) {
    return new ServiceModule_ProvideAirplaneModeWatchingServiceFactory(serviceProvider);
  }

  public static IStartable provideAirplaneModeWatchingService(AirplaneModeWatchingService service) {
    // checkNotNull throws a NullPointerException with this message if the module method returns
    // null. That can happen here only if the provider gave null, because the module returns its
    // argument.
    return Preconditions.checkNotNull(
        ServiceModule.provideAirplaneModeWatchingService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

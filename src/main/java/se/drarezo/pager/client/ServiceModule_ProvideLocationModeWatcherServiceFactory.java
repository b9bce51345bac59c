package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.connectivity.LocationModeWatcherService;

/**
 * Supplies the LocationModeWatcherService binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideLocationModeWatcherServiceFactory implements Factory<IStartable> {
  private final Provider<LocationModeWatcherService> serviceProvider;

  public ServiceModule_ProvideLocationModeWatcherServiceFactory(Provider<LocationModeWatcherService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideLocationModeWatcherService(serviceProvider.get());
  }

  public static ServiceModule_ProvideLocationModeWatcherServiceFactory create(Provider<LocationModeWatcherService> serviceProvider) {
    return new ServiceModule_ProvideLocationModeWatcherServiceFactory(serviceProvider);
  }

  public static IStartable provideLocationModeWatcherService(LocationModeWatcherService service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideLocationModeWatcherService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

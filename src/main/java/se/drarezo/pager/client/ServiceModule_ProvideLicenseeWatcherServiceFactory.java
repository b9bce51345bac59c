package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.licensing.LicenseeWatcherService;

/**
 * Supplies the LicenseeWatcherService binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideLicenseeWatcherServiceFactory implements Factory<IStartable> {
  private final Provider<LicenseeWatcherService> serviceProvider;

  public ServiceModule_ProvideLicenseeWatcherServiceFactory(Provider<LicenseeWatcherService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideLicenseeWatcherService(serviceProvider.get());
  }

  public static ServiceModule_ProvideLicenseeWatcherServiceFactory create(Provider<LicenseeWatcherService> serviceProvider) {
    return new ServiceModule_ProvideLicenseeWatcherServiceFactory(serviceProvider);
  }

  public static IStartable provideLicenseeWatcherService(LicenseeWatcherService service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideLicenseeWatcherService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

/**
 * Supplies the PowerManagementWhiteListingService binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvidePowerManagementWhiteListingServiceFactory implements Factory<IStartable> {
  private final Provider<PowerManagementWhiteListingService> serviceProvider;

  public ServiceModule_ProvidePowerManagementWhiteListingServiceFactory(Provider<PowerManagementWhiteListingService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return providePowerManagementWhiteListingService(serviceProvider.get());
  }

  public static ServiceModule_ProvidePowerManagementWhiteListingServiceFactory create(Provider<PowerManagementWhiteListingService> serviceProvider) {
    return new ServiceModule_ProvidePowerManagementWhiteListingServiceFactory(serviceProvider);
  }

  public static IStartable providePowerManagementWhiteListingService(PowerManagementWhiteListingService service) {
    return Preconditions.checkNotNull(
        ServiceModule.providePowerManagementWhiteListingService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

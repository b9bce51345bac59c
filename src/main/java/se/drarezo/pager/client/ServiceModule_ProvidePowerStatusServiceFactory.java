package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

/**
 * Supplies the PowerStatusService binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvidePowerStatusServiceFactory implements Factory<IStartable> {
  private final Provider<PowerStatusService> serviceProvider;

  public ServiceModule_ProvidePowerStatusServiceFactory(Provider<PowerStatusService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return providePowerStatusService(serviceProvider.get());
  }

  public static ServiceModule_ProvidePowerStatusServiceFactory create(Provider<PowerStatusService> serviceProvider) {
    return new ServiceModule_ProvidePowerStatusServiceFactory(serviceProvider);
  }

  public static IStartable providePowerStatusService(PowerStatusService service) {
    return Preconditions.checkNotNull(
        ServiceModule.providePowerStatusService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

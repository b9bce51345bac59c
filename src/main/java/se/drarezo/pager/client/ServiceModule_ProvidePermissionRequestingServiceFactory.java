package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

/**
 * Supplies the PermissionRequestingService binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvidePermissionRequestingServiceFactory implements Factory<IStartable> {
  private final Provider<PermissionRequestingService> serviceProvider;

  public ServiceModule_ProvidePermissionRequestingServiceFactory(Provider<PermissionRequestingService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return providePermissionRequestingService(serviceProvider.get());
  }

  public static ServiceModule_ProvidePermissionRequestingServiceFactory create(Provider<PermissionRequestingService> serviceProvider) {
    return new ServiceModule_ProvidePermissionRequestingServiceFactory(serviceProvider);
  }

  public static IStartable providePermissionRequestingService(PermissionRequestingService service) {
    return Preconditions.checkNotNull(
        ServiceModule.providePermissionRequestingService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

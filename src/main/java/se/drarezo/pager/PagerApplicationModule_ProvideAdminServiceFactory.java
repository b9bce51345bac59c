/*
 * Supplies the DeviceAdminService element of the IStartable set: get() pulls the service from its
 * provider and returns it unchanged through provideAdminService.
 */
package se.drarezo.pager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.admin.DeviceAdminService;

public final class PagerApplicationModule_ProvideAdminServiceFactory implements Factory<IStartable> {
  private final PagerApplicationModule module;

  /**
   * The factory does not decide how the service is built or scoped; that is left to this provider.
   */
  private final Provider<DeviceAdminService> serviceProvider;

  public PagerApplicationModule_ProvideAdminServiceFactory(PagerApplicationModule module,
      Provider<DeviceAdminService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    // A fresh provider call per get(), so the element is whatever that provider returns each time.
    return provideAdminService(module, serviceProvider.get());
  }

  public static PagerApplicationModule_ProvideAdminServiceFactory create(
      PagerApplicationModule module, Provider<DeviceAdminService> serviceProvider) {
    return new PagerApplicationModule_ProvideAdminServiceFactory(module, serviceProvider);
  }

  public static IStartable provideAdminService(PagerApplicationModule instance,
      DeviceAdminService deviceAdminService) {
    // Upcasts to IStartable via the module; a null service throws a NullPointerException here.
    return Preconditions.checkNotNull(instance.provideAdminService(deviceAdminService), "Cannot return null from a non-@Nullable @Provides method");
  }
}

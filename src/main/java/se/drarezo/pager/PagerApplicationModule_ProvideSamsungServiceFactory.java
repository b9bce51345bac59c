/*
 * Supplies one element of the IStartable set by taking the service from its provider and returning
 * it through the module's matching method.
 */
package se.drarezo.pager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.samsung.SamsungService;

public final class PagerApplicationModule_ProvideSamsungServiceFactory implements Factory<IStartable> {
  private final PagerApplicationModule module;

  /**
   * How the service is constructed or scoped is left to this provider.
   */
  private final Provider<SamsungService> serviceProvider;

  public PagerApplicationModule_ProvideSamsungServiceFactory(PagerApplicationModule module,
      Provider<SamsungService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    // Fetches the service anew from the provider on each call, so reuse depends entirely on that
    // provider.
    return provideSamsungService(module, serviceProvider.get());
  }

  public static PagerApplicationModule_ProvideSamsungServiceFactory create(
      PagerApplicationModule module, Provider<SamsungService> serviceProvider) {
    return new PagerApplicationModule_ProvideSamsungServiceFactory(module, serviceProvider);
  }

  public static IStartable provideSamsungService(PagerApplicationModule instance,
      SamsungService samsungService) {
    // Returns the same object typed as IStartable; a null service throws a NullPointerException.
    return Preconditions.checkNotNull(instance.provideSamsungService(samsungService), "Cannot return null from a non-@Nullable @Provides method");
  }
}

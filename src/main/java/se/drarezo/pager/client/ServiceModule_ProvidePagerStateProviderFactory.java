package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

/**
 * Supplies the PagerStateProvider binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvidePagerStateProviderFactory implements Factory<IStartable> {
  private final Provider<PagerStateProvider> serviceProvider;

  public ServiceModule_ProvidePagerStateProviderFactory(Provider<PagerStateProvider> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return providePagerStateProvider(serviceProvider.get());
  }

  public static ServiceModule_ProvidePagerStateProviderFactory create(Provider<PagerStateProvider> serviceProvider) {
    return new ServiceModule_ProvidePagerStateProviderFactory(serviceProvider);
  }

  public static IStartable providePagerStateProvider(PagerStateProvider service) {
    return Preconditions.checkNotNull(
        ServiceModule.providePagerStateProvider(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

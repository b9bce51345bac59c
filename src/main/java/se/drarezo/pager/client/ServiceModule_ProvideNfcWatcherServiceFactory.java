package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.connectivity.NfcWatcherService;

/**
 * Supplies the NfcWatcherService binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideNfcWatcherServiceFactory implements Factory<IStartable> {
  private final Provider<NfcWatcherService> serviceProvider;

  public ServiceModule_ProvideNfcWatcherServiceFactory(Provider<NfcWatcherService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideNfcWatcherService(serviceProvider.get());
  }

  public static ServiceModule_ProvideNfcWatcherServiceFactory create(Provider<NfcWatcherService> serviceProvider) {
    return new ServiceModule_ProvideNfcWatcherServiceFactory(serviceProvider);
  }

  public static IStartable provideNfcWatcherService(NfcWatcherService service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideNfcWatcherService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

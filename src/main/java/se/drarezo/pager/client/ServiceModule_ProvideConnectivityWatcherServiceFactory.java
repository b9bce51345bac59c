package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.connectivity.ConnectivityWatcherService;

/**
 * Supplies the ConnectivityWatcherService binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideConnectivityWatcherServiceFactory implements Factory<IStartable> {
  private final Provider<ConnectivityWatcherService> serviceProvider;

  public ServiceModule_ProvideConnectivityWatcherServiceFactory(Provider<ConnectivityWatcherService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideConnectivityWatcherService(serviceProvider.get());
  }

  public static ServiceModule_ProvideConnectivityWatcherServiceFactory create(Provider<ConnectivityWatcherService> serviceProvider) {
    return new ServiceModule_ProvideConnectivityWatcherServiceFactory(serviceProvider);
  }

  public static IStartable provideConnectivityWatcherService(ConnectivityWatcherService service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideConnectivityWatcherService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.connectivity.BluetoothWatcherService;

/**
 * Supplies the BluetoothWatcherService binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideBluetoothWatcherServiceFactory implements Factory<IStartable> {
  private final Provider<BluetoothWatcherService> serviceProvider;

  public ServiceModule_ProvideBluetoothWatcherServiceFactory(Provider<BluetoothWatcherService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideBluetoothWatcherService(serviceProvider.get());
  }

  public static ServiceModule_ProvideBluetoothWatcherServiceFactory create(Provider<BluetoothWatcherService> serviceProvider) {
    return new ServiceModule_ProvideBluetoothWatcherServiceFactory(serviceProvider);
  }

  public static IStartable provideBluetoothWatcherService(BluetoothWatcherService service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideBluetoothWatcherService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

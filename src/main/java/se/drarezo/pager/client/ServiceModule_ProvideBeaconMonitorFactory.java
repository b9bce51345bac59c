package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.beacons.BeaconMonitor;

/**
 * Supplies the BeaconMonitor binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideBeaconMonitorFactory implements Factory<IStartable> {
  private final Provider<BeaconMonitor> serviceProvider;

  public ServiceModule_ProvideBeaconMonitorFactory(Provider<BeaconMonitor> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideBeaconMonitor(serviceProvider.get());
  }

  public static ServiceModule_ProvideBeaconMonitorFactory create(Provider<BeaconMonitor> serviceProvider) {
    return new ServiceModule_ProvideBeaconMonitorFactory(serviceProvider);
  }

  public static IStartable provideBeaconMonitor(BeaconMonitor service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideBeaconMonitor(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

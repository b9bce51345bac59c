package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

/**
 * Supplies the BatteryMonitor binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideBatteryMonitorFactory implements Factory<IStartable> {
  private final Provider<BatteryMonitor> serviceProvider;

  public ServiceModule_ProvideBatteryMonitorFactory(Provider<BatteryMonitor> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideBatteryMonitor(serviceProvider.get());
  }

  public static ServiceModule_ProvideBatteryMonitorFactory create(Provider<BatteryMonitor> serviceProvider) {
    return new ServiceModule_ProvideBatteryMonitorFactory(serviceProvider);
  }

  public static IStartable provideBatteryMonitor(BatteryMonitor service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideBatteryMonitor(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

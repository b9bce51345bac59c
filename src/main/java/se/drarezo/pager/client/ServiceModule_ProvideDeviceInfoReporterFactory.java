package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

/**
 * Supplies the DeviceInfoReporter binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideDeviceInfoReporterFactory implements Factory<IStartable> {
  private final Provider<DeviceInfoReporter> serviceProvider;

  public ServiceModule_ProvideDeviceInfoReporterFactory(Provider<DeviceInfoReporter> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideDeviceInfoReporter(serviceProvider.get());
  }

  public static ServiceModule_ProvideDeviceInfoReporterFactory create(Provider<DeviceInfoReporter> serviceProvider) {
    return new ServiceModule_ProvideDeviceInfoReporterFactory(serviceProvider);
  }

  public static IStartable provideDeviceInfoReporter(DeviceInfoReporter service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideDeviceInfoReporter(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

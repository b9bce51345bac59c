package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.beacons.BeaconStatusReporter;

/**
 * Supplies the BeaconStatusReporter binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideBeaconStatusReporterFactory implements Factory<IStartable> {
  private final Provider<BeaconStatusReporter> serviceProvider;

  public ServiceModule_ProvideBeaconStatusReporterFactory(Provider<BeaconStatusReporter> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideBeaconStatusReporter(serviceProvider.get());
  }

  public static ServiceModule_ProvideBeaconStatusReporterFactory create(Provider<BeaconStatusReporter> serviceProvider) {
    return new ServiceModule_ProvideBeaconStatusReporterFactory(serviceProvider);
  }

  public static IStartable provideBeaconStatusReporter(BeaconStatusReporter service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideBeaconStatusReporter(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

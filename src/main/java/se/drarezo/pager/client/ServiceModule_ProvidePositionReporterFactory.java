package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

/**
 * Supplies the PositionReporter binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvidePositionReporterFactory implements Factory<IStartable> {
  private final Provider<PositionReporter> serviceProvider;

  public ServiceModule_ProvidePositionReporterFactory(Provider<PositionReporter> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return providePositionReporter(serviceProvider.get());
  }

  public static ServiceModule_ProvidePositionReporterFactory create(Provider<PositionReporter> serviceProvider) {
    return new ServiceModule_ProvidePositionReporterFactory(serviceProvider);
  }

  public static IStartable providePositionReporter(PositionReporter service) {
    return Preconditions.checkNotNull(
        ServiceModule.providePositionReporter(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

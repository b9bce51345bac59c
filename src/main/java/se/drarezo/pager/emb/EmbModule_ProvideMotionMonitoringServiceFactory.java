/*
 * Contributes MotionMonitoringService to the IStartable set. Each get resolves the service from
 * its provider and returns it through EmbModule.motionMonitoringService as the interface type.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class EmbModule_ProvideMotionMonitoringServiceFactory
    implements Factory<IStartable> {
  private final Provider<MotionMonitoringService> serviceProvider;

  public EmbModule_ProvideMotionMonitoringServiceFactory(
      Provider<MotionMonitoringService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideMotionMonitoringService(serviceProvider.get());
  }

  public static EmbModule_ProvideMotionMonitoringServiceFactory create(
      Provider<MotionMonitoringService> serviceProvider) {
    return new EmbModule_ProvideMotionMonitoringServiceFactory(serviceProvider);
  }

  public static IStartable provideMotionMonitoringService(MotionMonitoringService service) {
    // A null result stops here with a NullPointerException and the given message. A non-null
    // service is returned unchanged, so the set holds the same object the provider produced.
    return Preconditions.checkNotNull(
        EmbModule.motionMonitoringService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

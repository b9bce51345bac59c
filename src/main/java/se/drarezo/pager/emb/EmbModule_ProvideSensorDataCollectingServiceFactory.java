/*
 * Contributes SensorDataCollectingService to the IStartable set. get() queries the provider on
 * each call and sends the result through EmbModule.sensorDataCollectingService, which returns the
 * same object typed as IStartable.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class EmbModule_ProvideSensorDataCollectingServiceFactory
    implements Factory<IStartable> {
  private final Provider<SensorDataCollectingService> serviceProvider;

  public EmbModule_ProvideSensorDataCollectingServiceFactory(
      Provider<SensorDataCollectingService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideSensorDataCollectingService(serviceProvider.get());
  }

  public static EmbModule_ProvideSensorDataCollectingServiceFactory create(
      Provider<SensorDataCollectingService> serviceProvider) {
    return new EmbModule_ProvideSensorDataCollectingServiceFactory(serviceProvider);
  }

  public static IStartable provideSensorDataCollectingService(
      SensorDataCollectingService service) {
    // If the module method returned null, this throws a NullPointerException with the message
    // below. Otherwise it yields the service unchanged, ready to be added to the set.
    return Preconditions.checkNotNull(
        EmbModule.sensorDataCollectingService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

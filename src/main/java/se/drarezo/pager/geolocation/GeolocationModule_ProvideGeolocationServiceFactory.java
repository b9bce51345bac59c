/*
 * Supplies the GeolocationService as an IStartable through GeolocationModule.provideStartable,
 * resolving the service provider on each get() call.
 */
package se.drarezo.pager.geolocation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class GeolocationModule_ProvideGeolocationServiceFactory implements Factory<IStartable> {
  private final Provider<GeolocationService> serviceProvider;

  public GeolocationModule_ProvideGeolocationServiceFactory(
      Provider<GeolocationService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideGeolocationService(serviceProvider.get());
  }

  /**
   * Only wraps the provider; no service is created until get() is called.
   */
  public static GeolocationModule_ProvideGeolocationServiceFactory create(
      Provider<GeolocationService> serviceProvider) {
    return new GeolocationModule_ProvideGeolocationServiceFactory(serviceProvider);
  }

  /**
   * Calls the module method and rejects a null result: Preconditions.checkNotNull throws a
   * NullPointerException with this message instead of returning null.
   */
  public static IStartable provideGeolocationService(GeolocationService service) {
    return Preconditions.checkNotNull(GeolocationModule.provideStartable(service), "Cannot return null from a non-@Nullable @Provides method");
  }
}

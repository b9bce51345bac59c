/*
 * Makes the module's LocationManager lookup available to the graph as a Factory.
 */
package se.drarezo.pager;

import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvideLocationManagerFactory implements Factory<LocationManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvideLocationManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public LocationManager get() {
    // Forwards to the static helper; the module passed to create is the only state used.
    return provideLocationManager(module);
  }

  public static PagerApplicationModule_ProvideLocationManagerFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_ProvideLocationManagerFactory(module);
  }

  public static LocationManager provideLocationManager(PagerApplicationModule instance) {
    // The static form can be called with any module instance; a null LOCATION_SERVICE result
    // throws a NullPointerException.
    return Preconditions.checkNotNull(instance.provideLocationManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Wraps the module's SensorManager lookup in a Factory for the graph.
 */
package se.drarezo.pager;

import android.hardware.SensorManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvideSensorManagerFactory implements Factory<SensorManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvideSensorManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public SensorManager get() {
    // Each call forwards to the static helper with the stored module; nothing is cached.
    return provideSensorManager(module);
  }

  public static PagerApplicationModule_ProvideSensorManagerFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_ProvideSensorManagerFactory(module);
  }

  public static SensorManager provideSensorManager(PagerApplicationModule instance) {
    // Throws a NullPointerException with the given message when the SENSOR_SERVICE lookup returns
    // null.
    return Preconditions.checkNotNull(instance.provideSensorManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

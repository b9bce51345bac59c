/*
 * Turns the module's power-manager lookup into a Factory<PowerManager>.
 */
package se.drarezo.pager;

import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvidePowerManagerFactory implements Factory<PowerManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvidePowerManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public PowerManager get() {
    // Repeats the module call each time; this class keeps only the module reference.
    return providePowerManager(module);
  }

  public static PagerApplicationModule_ProvidePowerManagerFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_ProvidePowerManagerFactory(module);
  }

  public static PowerManager providePowerManager(PagerApplicationModule instance) {
    // A null POWER_SERVICE lookup throws a NullPointerException here instead of being injected.
    return Preconditions.checkNotNull(instance.providePowerManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Adapts provideBatteryManager on the module to the Factory<BatteryManager> interface.
 */
package se.drarezo.pager;

import android.os.BatteryManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvideBatteryManagerFactory implements Factory<BatteryManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvideBatteryManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public BatteryManager get() {
    // Every get() repeats the module call, so reuse of one manager depends on whatever wraps this
    // factory.
    return provideBatteryManager(module);
  }

  public static PagerApplicationModule_ProvideBatteryManagerFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_ProvideBatteryManagerFactory(module);
  }

  public static BatteryManager provideBatteryManager(PagerApplicationModule instance) {
    // A null BATTERY_SERVICE lookup is rejected here with a NullPointerException rather than
    // injected.
    return Preconditions.checkNotNull(instance.provideBatteryManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies WifiManager handles to the graph via the module's lookup.
 */
package se.drarezo.pager;

import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvideWifiManagerFactory implements Factory<WifiManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvideWifiManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public WifiManager get() {
    // Calls the module every time; this class holds no cached manager.
    return provideWifiManager(module);
  }

  public static PagerApplicationModule_ProvideWifiManagerFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_ProvideWifiManagerFactory(module);
  }

  public static WifiManager provideWifiManager(PagerApplicationModule instance) {
    // Throws a NullPointerException with the given message if the WIFI_SERVICE lookup returns
    // null.
    return Preconditions.checkNotNull(instance.provideWifiManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

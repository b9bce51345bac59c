/*
 * Supplies ConnectivityManager instances to the graph by calling the module's lookup from a
 * Factory.
 */
package se.drarezo.pager;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvideConnectivityManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public ConnectivityManager get() {
    // Routes through the static method, so the instance path and direct static callers share one
    // null check.
    return provideConnectivityManager(module);
  }

  public static PagerApplicationModule_ProvideConnectivityManagerFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_ProvideConnectivityManagerFactory(module);
  }

  public static ConnectivityManager provideConnectivityManager(PagerApplicationModule instance) {
    // Requires a non-null result from getSystemService(CONNECTIVITY_SERVICE); otherwise a
    // NullPointerException with the given message is thrown.
    return Preconditions.checkNotNull(instance.provideConnectivityManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

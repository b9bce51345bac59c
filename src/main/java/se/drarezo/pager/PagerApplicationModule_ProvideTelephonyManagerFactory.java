/*
 * Makes the module's TelephonyManager lookup callable through Factory<TelephonyManager>.
 */
package se.drarezo.pager;

import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvideTelephonyManagerFactory implements Factory<TelephonyManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvideTelephonyManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public TelephonyManager get() {
    // Performs the module lookup again on every call; the class keeps only the module.
    return provideTelephonyManager(module);
  }

  public static PagerApplicationModule_ProvideTelephonyManagerFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_ProvideTelephonyManagerFactory(module);
  }

  public static TelephonyManager provideTelephonyManager(PagerApplicationModule instance) {
    // On a device whose telephony lookup yields null, this throws a NullPointerException rather
    // than injecting null.
    return Preconditions.checkNotNull(instance.provideTelephonyManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

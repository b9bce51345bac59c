/*
 * Adapts the module's Vibrator lookup to a Factory.
 */
package se.drarezo.pager;

import android.os.Vibrator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvideVibratorFactory implements Factory<Vibrator> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvideVibratorFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public Vibrator get() {
    // Forwards each call to the static helper; no result is kept.
    return provideVibrator(module);
  }

  public static PagerApplicationModule_ProvideVibratorFactory create(PagerApplicationModule module) {
    return new PagerApplicationModule_ProvideVibratorFactory(module);
  }

  public static Vibrator provideVibrator(PagerApplicationModule instance) {
    // A null VIBRATOR_SERVICE lookup is turned into a NullPointerException with the stated
    // message.
    return Preconditions.checkNotNull(instance.provideVibrator(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

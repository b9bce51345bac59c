/*
 * Wraps the module's keyguard-manager lookup in a Factory<KeyguardManager>.
 */
package se.drarezo.pager;

import android.app.KeyguardManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvideKeyguardManagerFactory implements Factory<KeyguardManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvideKeyguardManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public KeyguardManager get() {
    // No caching here: each call goes back to the module and on to the Application.
    return provideKeyguardManager(module);
  }

  public static PagerApplicationModule_ProvideKeyguardManagerFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_ProvideKeyguardManagerFactory(module);
  }

  public static KeyguardManager provideKeyguardManager(PagerApplicationModule instance) {
    // Fails fast with a NullPointerException if the KEYGUARD_SERVICE lookup yields null.
    return Preconditions.checkNotNull(instance.provideKeyguardManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies SharedPreferences by calling PagerApplicationModule.provideSharedPreferences, which
 * needs no other dependency; get() goes through the static sharedPreferences helper, which callers
 * can also use directly with a module instance.
 */
package se.drarezo.pager;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_SharedPreferencesFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return sharedPreferences(module);
  }

  public static PagerApplicationModule_SharedPreferencesFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_SharedPreferencesFactory(module);
  }

  public static SharedPreferences sharedPreferences(PagerApplicationModule instance) {
    // If the module returns null, checkNotNull throws a NullPointerException carrying this message
    // instead of handing null to the injection site.
    return Preconditions.checkNotNull(instance.provideSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

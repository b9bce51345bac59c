/*
 * Exposes the module's PackageManager, read via getPackageManager rather than a service name, as a
 * Factory.
 */
package se.drarezo.pager;

import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvidePackageManagerFactory implements Factory<PackageManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvidePackageManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public PackageManager get() {
    // Delegates on every call and stores nothing beyond the module.
    return providePackageManager(module);
  }

  public static PagerApplicationModule_ProvidePackageManagerFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_ProvidePackageManagerFactory(module);
  }

  public static PackageManager providePackageManager(PagerApplicationModule instance) {
    // Rejects a null PackageManager with a NullPointerException before it can reach an injection
    // site.
    return Preconditions.checkNotNull(instance.providePackageManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

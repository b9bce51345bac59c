/*
 * Wraps PagerApplicationModule.provideApplication as a Factory so the graph can obtain the
 * Application on demand.
 */
package se.drarezo.pager;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ApplicationFactory implements Factory<Application> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ApplicationFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    // Delegates to the static method on every call and keeps no cached result.
    return application(module);
  }

  public static Application application(PagerApplicationModule instance) {
    // Throws a NullPointerException with this message if the module returns null, so an injected
    // Application is never null.
    return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PagerApplicationModule_ApplicationFactory create(
      PagerApplicationModule module) {
      return new PagerApplicationModule_ApplicationFactory(module);
  }
}

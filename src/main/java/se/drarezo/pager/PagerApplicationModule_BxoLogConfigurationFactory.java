/*
 * Builds the log configuration by pulling an Application from its provider and passing it to
 * provideBxoLogConfiguration on the stored module.
 */
package se.drarezo.pager;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLogConfiguration;

public final class PagerApplicationModule_BxoLogConfigurationFactory implements Factory<IBxoLogConfiguration> {
  private final PagerApplicationModule module;

  /**
   * Resolved lazily: the Application is fetched only when get() runs, not at construction.
   */
  private final Provider<Application> applicationProvider;

  public PagerApplicationModule_BxoLogConfigurationFactory(PagerApplicationModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public IBxoLogConfiguration get() {
    // Each call asks the provider again and calls the module again, so any single-instance
    // behaviour has to come from whatever wraps this factory.
    return bxoLogConfiguration(module, applicationProvider.get());
  }

  public static IBxoLogConfiguration bxoLogConfiguration(PagerApplicationModule instance,
      Application application) {
    // Static entry lets callers that already hold an Application build the configuration without a
    // Provider; a null result throws a NullPointerException.
    return Preconditions.checkNotNull(instance.provideBxoLogConfiguration(application), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PagerApplicationModule_BxoLogConfigurationFactory create(
      PagerApplicationModule module, Provider<Application> applicationProvider) {
    return new PagerApplicationModule_BxoLogConfigurationFactory(module, applicationProvider);
  }
}

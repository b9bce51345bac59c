/*
 * Produces the logger by drawing an Application and a log configuration from two providers and
 * handing both to provideBxoLog.
 */
package se.drarezo.pager;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.logging.IBxoLogConfiguration;

public final class PagerApplicationModule_BxoLogFactory implements Factory<IBxoLog> {
  private final PagerApplicationModule module;

  private final Provider<Application> applicationProvider;

  /**
   * This provider is the link that makes the logger depend on the configuration binding.
   */
  private final Provider<IBxoLogConfiguration> configurationProvider;

  public PagerApplicationModule_BxoLogFactory(PagerApplicationModule module,
      Provider<Application> applicationProvider,
      Provider<IBxoLogConfiguration> configurationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public IBxoLog get() {
    // Arguments are evaluated left to right, so the Application is fetched before the
    // configuration; neither value is kept between calls.
    return bxoLog(module, applicationProvider.get(), configurationProvider.get());
  }

  public static IBxoLog bxoLog(PagerApplicationModule instance, Application application,
      IBxoLogConfiguration configuration) {
    // A null from the module surfaces as a NullPointerException here rather than as a null logger
    // further on.
    return Preconditions.checkNotNull(instance.provideBxoLog(application, configuration), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the providers; nothing is fetched until get() is called.
   */
  public static PagerApplicationModule_BxoLogFactory create(PagerApplicationModule module,
      Provider<Application> applicationProvider,
      Provider<IBxoLogConfiguration> configurationProvider) {
    return new PagerApplicationModule_BxoLogFactory(module, applicationProvider, configurationProvider);
  }
}

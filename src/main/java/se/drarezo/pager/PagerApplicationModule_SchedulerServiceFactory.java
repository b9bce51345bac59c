/*
 * Supplies the application's ISchedulerService by delegating to
 * PagerApplicationModule.provideSchedulerService. Each get() requests an IBxoLog from its provider
 * and passes it to the module method through the static schedulerService helper, which also
 * rejects a null result.
 */
package se.drarezo.pager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

public final class PagerApplicationModule_SchedulerServiceFactory implements Factory<ISchedulerService> {
  private final PagerApplicationModule module;

  private final Provider<IBxoLog> logProvider;

  public PagerApplicationModule_SchedulerServiceFactory(PagerApplicationModule module,
      Provider<IBxoLog> logProvider) {
    this.module = module;
    this.logProvider = logProvider;
  }

  @Override
  public ISchedulerService get() {
    // The factory keeps no scheduler of its own: each get() calls the module method again with a
    // newly requested log.
    return schedulerService(module, logProvider.get());
  }

  public static PagerApplicationModule_SchedulerServiceFactory create(PagerApplicationModule module,
      Provider<IBxoLog> logProvider) {
    return new PagerApplicationModule_SchedulerServiceFactory(module, logProvider);
  }

  public static ISchedulerService schedulerService(PagerApplicationModule instance,
      IBxoLog log) {
    return Preconditions.checkNotNull(instance.provideSchedulerService(log), "Cannot return null from a non-@Nullable @Provides method");
  }
}

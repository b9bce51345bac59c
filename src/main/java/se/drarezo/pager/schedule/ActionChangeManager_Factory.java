package se.drarezo.pager.schedule;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

/**
 * Builds an ActionChangeManager from Application, ScheduleStore and IBxoLog. Every get() resolves
 * all three providers and constructs a new manager.
 */
public final class ActionChangeManager_Factory implements Factory<ActionChangeManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<ScheduleStore> scheduleStoreProvider;

  private final Provider<IBxoLog> logProvider;

  public ActionChangeManager_Factory(Provider<Application> applicationProvider,
      Provider<ScheduleStore> scheduleStoreProvider, Provider<IBxoLog> logProvider) {
    this.applicationProvider = applicationProvider;
    this.scheduleStoreProvider = scheduleStoreProvider;
    this.logProvider = logProvider;
  }

  @Override
  public ActionChangeManager get() {
    return newInstance(applicationProvider.get(), scheduleStoreProvider.get(), logProvider.get());
  }

  public static ActionChangeManager_Factory create(Provider<Application> applicationProvider,
      Provider<ScheduleStore> scheduleStoreProvider, Provider<IBxoLog> logProvider) {
    return new ActionChangeManager_Factory(applicationProvider, scheduleStoreProvider, logProvider);
  }

  /**
   * Parameter order mirrors the ActionChangeManager constructor that get() relies on.
   */
  public static ActionChangeManager newInstance(Application application, ScheduleStore scheduleStore,
      IBxoLog log) {
    return new ActionChangeManager(application, scheduleStore, log);
  }
}

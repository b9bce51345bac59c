/*
 * Builds ReminderService for Dagger from five providers: log, application, schedule store, local
 * alarm manager and scheduler service. create() only wraps the providers in a new factory without
 * resolving any of them. get() resolves each provider and hands the values to newInstance in the
 * constructor's parameter order.
 */
package se.drarezo.pager.schedule;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.LocalAlarmManager;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

public final class ReminderService_Factory implements Factory<ReminderService> {
  private final Provider<IBxoLog> logProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ScheduleStore> storeProvider;

  private final Provider<LocalAlarmManager> alarmManagerProvider;

  private final Provider<ISchedulerService> schedulerServiceProvider;

  public ReminderService_Factory(
      Provider<IBxoLog> logProvider,
      Provider<Application> applicationProvider,
      Provider<ScheduleStore> storeProvider,
      Provider<LocalAlarmManager> alarmManagerProvider,
      Provider<ISchedulerService> schedulerServiceProvider) {
    this.logProvider = logProvider;
    this.applicationProvider = applicationProvider;
    this.storeProvider = storeProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.schedulerServiceProvider = schedulerServiceProvider;
  }

  @Override
  public ReminderService get() {
    return newInstance(
        logProvider.get(),
        applicationProvider.get(),
        storeProvider.get(),
        alarmManagerProvider.get(),
        schedulerServiceProvider.get());
  }

  /**
   * Keeps the providers unresolved, so no dependency is created until get() is first called.
   */
  public static ReminderService_Factory create(
      Provider<IBxoLog> logProvider,
      Provider<Application> applicationProvider,
      Provider<ScheduleStore> storeProvider,
      Provider<LocalAlarmManager> alarmManagerProvider,
      Provider<ISchedulerService> schedulerServiceProvider) {
    return new ReminderService_Factory(
        logProvider,
        applicationProvider,
        storeProvider,
        alarmManagerProvider,
        schedulerServiceProvider);
  }

  /**
   * Bypasses providers and passes already built dependencies straight to the ReminderService
   * constructor; argument order must match it.
   */
  public static ReminderService newInstance(
      IBxoLog log,
      Application application,
      ScheduleStore scheduleStore,
      LocalAlarmManager localAlarmManager,
      ISchedulerService schedulerService) {
    return new ReminderService(
        log, application, scheduleStore, localAlarmManager, schedulerService);
  }
}

/*
 * Builds NfcWatcherService objects from five providers: a scheduler service, the Application, the
 * log, a SettingsMonitor and the local alarm manager. get() resolves them when called and passes
 * them to newInstance, which constructs a new service each time. The constructor and create only
 * store the providers.
 */
package se.drarezo.pager.connectivity;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.LocalAlarmManager;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NfcWatcherService_Factory implements Factory<NfcWatcherService> {
  // Unlike the Bluetooth and location watcher factories, this factory takes no platform manager
  // provider; the service gets only these five inputs.
  private final Provider<ISchedulerService> schedulerServiceProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<LocalAlarmManager> alarmManagerProvider;

  public NfcWatcherService_Factory(Provider<ISchedulerService> schedulerServiceProvider,
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<LocalAlarmManager> alarmManagerProvider) {
    this.schedulerServiceProvider = schedulerServiceProvider;
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.alarmManagerProvider = alarmManagerProvider;
  }

  @Override
  public NfcWatcherService get() {
    // Every call re-queries all five providers in the listed order, so the factory caches no
    // dependency.
    return newInstance(schedulerServiceProvider.get(), applicationProvider.get(), logProvider.get(), settingsMonitorProvider.get(), alarmManagerProvider.get());
  }

  public static NfcWatcherService_Factory create(
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<LocalAlarmManager> alarmManagerProvider) {
    return new NfcWatcherService_Factory(schedulerServiceProvider, applicationProvider, logProvider, settingsMonitorProvider, alarmManagerProvider);
  }

  // Parameter order matches the NfcWatcherService constructor and must be kept in step when that
  // constructor changes.
  public static NfcWatcherService newInstance(ISchedulerService schedulerService,
      Application application, IBxoLog log, SettingsMonitor settingsMonitor,
      LocalAlarmManager alarmManager) {
    return new NfcWatcherService(schedulerService, application, log, settingsMonitor, alarmManager);
  }
}

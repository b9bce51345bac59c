/*
 * Builds LocationModeWatcherService objects from six providers: a scheduler service, the
 * Application, the log, a SettingsMonitor, the platform LocationManager and the local alarm
 * manager. The constructor and create only keep the providers. get() resolves all six when called
 * and passes them, in constructor order, to newInstance, so each call creates a new service.
 */
package se.drarezo.pager.connectivity;

import android.app.Application;
import android.location.LocationManager;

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
public final class LocationModeWatcherService_Factory implements Factory<LocationModeWatcherService> {
  private final Provider<ISchedulerService> schedulerServiceProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  // Supplies the LocationManager the service receives. The factory never obtains one itself, so
  // whatever this provider returns, null included, is passed straight through.
  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<LocalAlarmManager> alarmManagerProvider;

  public LocationModeWatcherService_Factory(Provider<ISchedulerService> schedulerServiceProvider,
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<LocalAlarmManager> alarmManagerProvider) {
    this.schedulerServiceProvider = schedulerServiceProvider;
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.alarmManagerProvider = alarmManagerProvider;
  }

  @Override
  public LocationModeWatcherService get() {
    // Resolution happens on every call, so two calls give two services that share only what the
    // providers themselves share.
    return newInstance(schedulerServiceProvider.get(), applicationProvider.get(), logProvider.get(), settingsMonitorProvider.get(), locationManagerProvider.get(), alarmManagerProvider.get());
  }

  // Returns the same kind of factory the constructor would, given the same six providers in the
  // same order.
  public static LocationModeWatcherService_Factory create(
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<LocalAlarmManager> alarmManagerProvider) {
    return new LocationModeWatcherService_Factory(schedulerServiceProvider, applicationProvider, logProvider, settingsMonitorProvider, locationManagerProvider, alarmManagerProvider);
  }

  // Builds the service from values the caller already holds, skipping the providers.
  public static LocationModeWatcherService newInstance(ISchedulerService schedulerService,
      Application application, IBxoLog log, SettingsMonitor settingsMonitor,
      LocationManager locationManager, LocalAlarmManager alarmManager) {
    return new LocationModeWatcherService(schedulerService, application, log, settingsMonitor, locationManager, alarmManager);
  }
}

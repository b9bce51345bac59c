/*
 * Builds BluetoothWatcherService objects from six providers: a scheduler service, the Application,
 * the log, a SettingsMonitor, the platform BluetoothManager and the local alarm manager. The
 * constructor and create only store the providers. get() resolves all six at call time and passes
 * them to newInstance, so each call produces a new service whose collaborators are whatever the
 * providers return at that moment.
 */
package se.drarezo.pager.connectivity;

import android.app.Application;
import android.bluetooth.BluetoothManager;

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
public final class BluetoothWatcherService_Factory implements Factory<BluetoothWatcherService> {
  private final Provider<ISchedulerService> schedulerServiceProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  // The factory never looks up a BluetoothManager itself, so the service receives exactly the
  // instance this provider returns.
  private final Provider<BluetoothManager> bluetoothManagerProvider;

  private final Provider<LocalAlarmManager> alarmManagerProvider;

  public BluetoothWatcherService_Factory(Provider<ISchedulerService> schedulerServiceProvider,
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<BluetoothManager> bluetoothManagerProvider,
      Provider<LocalAlarmManager> alarmManagerProvider) {
    this.schedulerServiceProvider = schedulerServiceProvider;
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.bluetoothManagerProvider = bluetoothManagerProvider;
    this.alarmManagerProvider = alarmManagerProvider;
  }

  @Override
  public BluetoothWatcherService get() {
    // Argument order must stay in step with newInstance's signature, which in turn mirrors the
    // service constructor: the scheduler comes first and the alarm manager last.
    return newInstance(schedulerServiceProvider.get(), applicationProvider.get(), logProvider.get(), settingsMonitorProvider.get(), bluetoothManagerProvider.get(), alarmManagerProvider.get());
  }

  public static BluetoothWatcherService_Factory create(
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<BluetoothManager> bluetoothManagerProvider,
      Provider<LocalAlarmManager> alarmManagerProvider) {
    return new BluetoothWatcherService_Factory(schedulerServiceProvider, applicationProvider, logProvider, settingsMonitorProvider, bluetoothManagerProvider, alarmManagerProvider);
  }

  // Creates the service directly from already resolved values without touching any provider.
  public static BluetoothWatcherService newInstance(ISchedulerService schedulerService,
      Application application, IBxoLog log, SettingsMonitor settingsMonitor,
      BluetoothManager bluetoothManager, LocalAlarmManager alarmManager) {
    return new BluetoothWatcherService(schedulerService, application, log, settingsMonitor, bluetoothManager, alarmManager);
  }
}

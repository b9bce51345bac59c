/*
 * Builds a LicenseeWatcherService from an Application, an IBxoLog, a SettingsMonitor and a
 * LocalAlarmManager. get() resolves all four providers when it is called and hands the values to
 * newInstance, which runs the constructor. create and the constructor store the providers
 * untouched.
 */
package se.drarezo.pager.licensing;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.LocalAlarmManager;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class LicenseeWatcherService_Factory implements Factory<LicenseeWatcherService> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<LocalAlarmManager> localAlarmManagerProvider;

  public LicenseeWatcherService_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<LocalAlarmManager> localAlarmManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.localAlarmManagerProvider = localAlarmManagerProvider;
  }

  @Override
  public LicenseeWatcherService get() {
    // Arguments follow the constructor order, with the log before the settings monitor, which is
    // the reverse of the geolocation factory; because the types differ, a swap would not compile.
    return newInstance(applicationProvider.get(), logProvider.get(), settingsMonitorProvider.get(), localAlarmManagerProvider.get());
  }

  public static LicenseeWatcherService_Factory create(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<LocalAlarmManager> localAlarmManagerProvider) {
    return new LicenseeWatcherService_Factory(applicationProvider, logProvider, settingsMonitorProvider, localAlarmManagerProvider);
  }

  /**
   * Public so the service can be built directly without providers; every call returns a new object
   * and passes its arguments on unchecked.
   */
  public static LicenseeWatcherService newInstance(Application application, IBxoLog log,
      SettingsMonitor settingsMonitor, LocalAlarmManager localAlarmManager) {
    return new LicenseeWatcherService(application, log, settingsMonitor, localAlarmManager);
  }
}

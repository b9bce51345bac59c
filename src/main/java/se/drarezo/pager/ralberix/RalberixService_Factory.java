/*
 * Builds RalberixService instances for Dagger from providers of the log, the application and the
 * settings monitor. get() resolves the three and hands them through newInstance to the service
 * constructor in that order. create and newInstance are static entry points for building the
 * factory or a service directly from values.
 */
package se.drarezo.pager.ralberix;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

/**
 * Dagger factory for RalberixService. The providers are stored unresolved, so dependencies are
 * looked up only when get() runs.
 */
public final class RalberixService_Factory implements Factory<RalberixService> {
  private final Provider<IBxoLog> logProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  public RalberixService_Factory(Provider<IBxoLog> logProvider,
      Provider<Application> applicationProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    this.logProvider = logProvider;
    this.applicationProvider = applicationProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
  }

  @Override
  public RalberixService get() {
    return newInstance(logProvider.get(), applicationProvider.get(), settingsMonitorProvider.get());
  }

  public static RalberixService_Factory create(Provider<IBxoLog> logProvider,
      Provider<Application> applicationProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    return new RalberixService_Factory(logProvider, applicationProvider, settingsMonitorProvider);
  }

  /**
   * Log comes before application here, unlike BatteryMonitor_Factory, and the order must match the
   * RalberixService constructor exactly.
   */
  public static RalberixService newInstance(IBxoLog log, Application application,
      SettingsMonitor settingsMonitor) {
    return new RalberixService(log, application, settingsMonitor);
  }
}

/*
 * Builds BatteryMonitor instances for Dagger from providers of the application, log, device info
 * reporter and auto logout service. The providers stay unresolved until get(), which looks up all
 * four and passes them through newInstance to the BatteryMonitor constructor in that order. create
 * is the static way to make the factory, and newInstance constructs a monitor straight from values
 * without providers.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.login.AutoLogoutService;
import se.drarezo.utils.logging.IBxoLog;

public final class BatteryMonitor_Factory implements Factory<BatteryMonitor> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<DeviceInfoReporter> deviceInfoReporterProvider;

  private final Provider<AutoLogoutService> autoLogoutServiceProvider;

  public BatteryMonitor_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<DeviceInfoReporter> deviceInfoReporterProvider,
      Provider<AutoLogoutService> autoLogoutServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.deviceInfoReporterProvider = deviceInfoReporterProvider;
    this.autoLogoutServiceProvider = autoLogoutServiceProvider;
  }

  @Override
  public BatteryMonitor get() {
    // No caching happens here, so each call yields a new monitor and a fresh lookup of every
    // dependency provider.
    return newInstance(applicationProvider.get(), logProvider.get(), deviceInfoReporterProvider.get(), autoLogoutServiceProvider.get());
  }

  public static BatteryMonitor_Factory create(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<DeviceInfoReporter> deviceInfoReporterProvider,
      Provider<AutoLogoutService> autoLogoutServiceProvider) {
    return new BatteryMonitor_Factory(applicationProvider, logProvider, deviceInfoReporterProvider, autoLogoutServiceProvider);
  }

  public static BatteryMonitor newInstance(Application application, IBxoLog log,
      DeviceInfoReporter deviceInfoReporter, AutoLogoutService autoLogoutService) {
    return new BatteryMonitor(application, log, deviceInfoReporter, autoLogoutService);
  }
}

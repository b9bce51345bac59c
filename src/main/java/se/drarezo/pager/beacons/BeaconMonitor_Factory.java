/*
 * Builds BeaconMonitor objects for Dagger from five providers: the log, the Application, a
 * BeaconStatusReporter, a NotificationBarHandler and a SettingsMonitor. The providers are fixed at
 * construction. get() resolves all five in that order and passes them to newInstance, which calls
 * the BeaconMonitor constructor. Nothing is cached, so each get() produces a separate monitor and
 * triggers one get() on every provider.
 */
package se.drarezo.pager.beacons;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.NotificationBarHandler;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class BeaconMonitor_Factory implements Factory<BeaconMonitor> {
  private final Provider<IBxoLog> logProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<BeaconStatusReporter> beaconStatusReporterProvider;

  private final Provider<NotificationBarHandler> notificationBarHandlerProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  public BeaconMonitor_Factory(Provider<IBxoLog> logProvider,
      Provider<Application> applicationProvider,
      Provider<BeaconStatusReporter> beaconStatusReporterProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    this.logProvider = logProvider;
    this.applicationProvider = applicationProvider;
    this.beaconStatusReporterProvider = beaconStatusReporterProvider;
    this.notificationBarHandlerProvider = notificationBarHandlerProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
  }

  @Override
  public BeaconMonitor get() {
    // If any provider throws, no monitor is built and the providers later in the list are not
    // asked.
    return newInstance(logProvider.get(), applicationProvider.get(), beaconStatusReporterProvider.get(), notificationBarHandlerProvider.get(), settingsMonitorProvider.get());
  }

  public static BeaconMonitor_Factory create(Provider<IBxoLog> logProvider,
      Provider<Application> applicationProvider,
      Provider<BeaconStatusReporter> beaconStatusReporterProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    return new BeaconMonitor_Factory(logProvider, applicationProvider, beaconStatusReporterProvider, notificationBarHandlerProvider, settingsMonitorProvider);
  }

  /**
   * Takes the values in the BeaconMonitor constructor's order, which is also the order of the
   * providers in create and in this factory's constructor. This lets a caller holding all five
   * values build a monitor without providers.
   */
  public static BeaconMonitor newInstance(IBxoLog log, Application application,
      BeaconStatusReporter beaconStatusReporter,
      NotificationBarHandler notificationBarHandler, SettingsMonitor settingsMonitor) {
    return new BeaconMonitor(log, application, beaconStatusReporter, notificationBarHandler, settingsMonitor);
  }
}

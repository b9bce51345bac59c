/*
 * Builds PositionReporter objects for Dagger from eight dependencies: beacon database, beacon
 * monitor, an RpcClient, a scheduler, a settings monitor, a log, a geolocation service and the
 * NotificationBarHandler. The factory holds only Providers, so nothing is resolved until get()
 * runs. Each get() then pulls all eight values in constructor order and passes them to
 * newInstance(). The reporter receives whatever NotificationBarHandler its binding yields, for
 * example one built by NotificationBarHandler_Factory.
 */
package se.drarezo.pager.client;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.beacons.BeaconDatabase;
import se.drarezo.pager.beacons.BeaconMonitor;
import se.drarezo.pager.geolocation.GeolocationService;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

public final class PositionReporter_Factory implements Factory<PositionReporter> {
  private final Provider<BeaconDatabase> beaconDatabaseProvider;

  private final Provider<BeaconMonitor> beaconMonitorProvider;

  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<ISchedulerService> schedulerServiceProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<GeolocationService> geolocationServiceProvider;

  /**
   * NotificationBarHandler is also injected into PagerService. Whether the two receive the same
   * instance depends on how the component scopes that binding.
   */
  private final Provider<NotificationBarHandler> notificationBarHandlerProvider;

  public PositionReporter_Factory(Provider<BeaconDatabase> beaconDatabaseProvider,
      Provider<BeaconMonitor> beaconMonitorProvider, Provider<RpcClient> rpcClientProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<SettingsMonitor> settingsMonitorProvider, Provider<IBxoLog> logProvider,
      Provider<GeolocationService> geolocationServiceProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider) {
    this.beaconDatabaseProvider = beaconDatabaseProvider;
    this.beaconMonitorProvider = beaconMonitorProvider;
    this.rpcClientProvider = rpcClientProvider;
    this.schedulerServiceProvider = schedulerServiceProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.logProvider = logProvider;
    this.geolocationServiceProvider = geolocationServiceProvider;
    this.notificationBarHandlerProvider = notificationBarHandlerProvider;
  }

  @Override
  public PositionReporter get() {
    // If any of the eight Providers throws, the later ones are not asked and no reporter is built.
    return newInstance(beaconDatabaseProvider.get(), beaconMonitorProvider.get(), rpcClientProvider.get(), schedulerServiceProvider.get(), settingsMonitorProvider.get(), logProvider.get(), geolocationServiceProvider.get(), notificationBarHandlerProvider.get());
  }

  public static PositionReporter_Factory create(Provider<BeaconDatabase> beaconDatabaseProvider,
      Provider<BeaconMonitor> beaconMonitorProvider, Provider<RpcClient> rpcClientProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<SettingsMonitor> settingsMonitorProvider, Provider<IBxoLog> logProvider,
      Provider<GeolocationService> geolocationServiceProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider) {
    return new PositionReporter_Factory(beaconDatabaseProvider, beaconMonitorProvider, rpcClientProvider, schedulerServiceProvider, settingsMonitorProvider, logProvider, geolocationServiceProvider, notificationBarHandlerProvider);
  }

  /**
   * Static entry that skips the Providers entirely, for callers that already have all eight
   * objects.
   */
  public static PositionReporter newInstance(BeaconDatabase beaconDatabase,
      BeaconMonitor beaconMonitor, RpcClient rpcClient, ISchedulerService schedulerService,
      SettingsMonitor settingsMonitor, IBxoLog log, GeolocationService geolocationService,
      NotificationBarHandler notificationBarHandler) {
    return new PositionReporter(beaconDatabase, beaconMonitor, rpcClient, schedulerService, settingsMonitor, log, geolocationService, notificationBarHandler);
  }
}

/*
 * Builds BeaconStatusReporter objects from five providers: an RpcClient, an ISchedulerService, a
 * PrefsMonitor, an IBxoLog and a BeaconDatabase. The providers are stored at construction. get()
 * resolves each once, in that order, and passes the results to newInstance, which calls the
 * reporter's constructor with the same argument order.
 */
package se.drarezo.pager.beacons;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;
import se.drarezo.utils.android.PrefsMonitor;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

public final class BeaconStatusReporter_Factory implements Factory<BeaconStatusReporter> {
  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<ISchedulerService> schedulerServiceProvider;

  private final Provider<PrefsMonitor> prefsMonitorProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<BeaconDatabase> beaconDatabaseProvider;

  public BeaconStatusReporter_Factory(Provider<RpcClient> rpcClientProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<PrefsMonitor> prefsMonitorProvider, Provider<IBxoLog> logProvider,
      Provider<BeaconDatabase> beaconDatabaseProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.schedulerServiceProvider = schedulerServiceProvider;
    this.prefsMonitorProvider = prefsMonitorProvider;
    this.logProvider = logProvider;
    this.beaconDatabaseProvider = beaconDatabaseProvider;
  }

  @Override
  public BeaconStatusReporter get() {
    // No instance is kept, so two get() calls give two reporters, each built from fresh provider
    // results. A provider that throws stops the build before the later providers are asked.
    return newInstance(rpcClientProvider.get(), schedulerServiceProvider.get(), prefsMonitorProvider.get(), logProvider.get(), beaconDatabaseProvider.get());
  }

  public static BeaconStatusReporter_Factory create(Provider<RpcClient> rpcClientProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<PrefsMonitor> prefsMonitorProvider, Provider<IBxoLog> logProvider,
      Provider<BeaconDatabase> beaconDatabaseProvider) {
    return new BeaconStatusReporter_Factory(rpcClientProvider, schedulerServiceProvider, prefsMonitorProvider, logProvider, beaconDatabaseProvider);
  }

  /**
   * Lets callers that already hold all five values build a reporter without providers.
   */
  public static BeaconStatusReporter newInstance(RpcClient rpcClient,
      ISchedulerService schedulerService, PrefsMonitor prefsMonitor, IBxoLog log,
      BeaconDatabase beaconDatabase) {
    return new BeaconStatusReporter(rpcClient, schedulerService, prefsMonitor, log, beaconDatabase);
  }
}

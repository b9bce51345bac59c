/*
 * Builds PanicAlarmSender objects from providers for an EmbState, a log, an RpcClient and a
 * BeaconMonitor. get resolves the four providers and passes them to newInstance, which calls the
 * sender constructor. create is a static route to the same factory constructor. The
 * PreAlarmService and PowerKeyAlarm factories in this package both take a
 * Provider<PanicAlarmSender>, so an instance of this factory can feed either of them.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.beacons.BeaconMonitor;
import se.drarezo.pager.client.RpcClient;
import se.drarezo.utils.logging.IBxoLog;

public final class PanicAlarmSender_Factory implements Factory<PanicAlarmSender> {
  private final Provider<EmbState> embStateProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<BeaconMonitor> beaconMonitorProvider;

  public PanicAlarmSender_Factory(Provider<EmbState> embStateProvider,
                                  Provider<IBxoLog> logProvider,
                                  Provider<RpcClient> rpcClientProvider,
                                  Provider<BeaconMonitor> beaconMonitorProvider) {
    this.embStateProvider = embStateProvider;
    this.logProvider = logProvider;
    this.rpcClientProvider = rpcClientProvider;
    this.beaconMonitorProvider = beaconMonitorProvider;
  }

  @Override
  public PanicAlarmSender get() {
    // Providers are queried left to right, EmbState first and BeaconMonitor last, and a fresh
    // sender is returned on each call. Whether the dependencies are shared depends on what each
    // provider returns.
    return newInstance(embStateProvider.get(), logProvider.get(), rpcClientProvider.get(),
        beaconMonitorProvider.get());
  }

  public static PanicAlarmSender_Factory create(Provider<EmbState> embStateProvider,
                                                Provider<IBxoLog> logProvider,
                                                Provider<RpcClient> rpcClientProvider,
                                                Provider<BeaconMonitor> beaconMonitorProvider) {
    return new PanicAlarmSender_Factory(embStateProvider, logProvider, rpcClientProvider, beaconMonitorProvider);
  }

  public static PanicAlarmSender newInstance(EmbState embState, IBxoLog log, RpcClient rpcClient,
      BeaconMonitor beaconMonitor) {
    return new PanicAlarmSender(embState, log, rpcClient, beaconMonitor);
  }
}

/*
 * Fills four dependency fields of an AlarmSendingService that already exists, rather than
 * constructing one. injectMembers resolves each provider and hands the value to a static setter,
 * which assigns the matching field directly, so those fields must stay visible to this package.
 * The static setters can also be called one by one to inject a single field.
 */
package se.drarezo.pager.client;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.beacons.BeaconMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class AlarmSendingService_MembersInjector implements MembersInjector<AlarmSendingService> {
  private final Provider<FlexClientProvider> flexClientProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  private final Provider<BeaconMonitor> beaconMonitorProvider;

  private final Provider<RpcClient> rpcClientProvider;

  public AlarmSendingService_MembersInjector(Provider<FlexClientProvider> flexClientProvider,
      Provider<IBxoLog> bxoLogProvider, Provider<BeaconMonitor> beaconMonitorProvider,
      Provider<RpcClient> rpcClientProvider) {
    this.flexClientProvider = flexClientProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.beaconMonitorProvider = beaconMonitorProvider;
    this.rpcClientProvider = rpcClientProvider;
  }

  @Override
  public void injectMembers(AlarmSendingService instance) {
    // Fields are set in the order flex client provider, log, beacon monitor, RPC client, each from
    // a fresh provider lookup. The instance is only complete after all four calls return.
    injectFlexClientProvider(instance, flexClientProvider.get());
    injectBxoLog(instance, bxoLogProvider.get());
    injectBeaconMonitor(instance, beaconMonitorProvider.get());
    injectRpcClient(instance, rpcClientProvider.get());
  }

  public static MembersInjector<AlarmSendingService> create(
      Provider<FlexClientProvider> flexClientProvider, Provider<IBxoLog> bxoLogProvider,
      Provider<BeaconMonitor> beaconMonitorProvider, Provider<RpcClient> rpcClientProvider) {
    return new AlarmSendingService_MembersInjector(flexClientProvider, bxoLogProvider, beaconMonitorProvider, rpcClientProvider);
  }

  public static void injectFlexClientProvider(AlarmSendingService instance,
      FlexClientProvider flexClientProvider) {
    // Plain assignment with no null check, so whatever the provider returned, including null,
    // replaces the current value.
    instance.flexClientProvider = flexClientProvider;
  }

  public static void injectBxoLog(AlarmSendingService instance, IBxoLog bxoLog) {
    instance.bxoLog = bxoLog;
  }

  public static void injectBeaconMonitor(AlarmSendingService instance,
      BeaconMonitor beaconMonitor) {
    instance.beaconMonitor = beaconMonitor;
  }

  public static void injectRpcClient(AlarmSendingService instance, RpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }
}

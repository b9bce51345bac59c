/*
 * Constructs BeaconDatabase objects from an RpcClient and an IBxoLog, each taken from its own
 * provider.
 */
package se.drarezo.pager.beacons;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;
import se.drarezo.utils.logging.IBxoLog;

public final class BeaconDatabase_Factory implements Factory<BeaconDatabase> {
  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<IBxoLog> logProvider;

  public BeaconDatabase_Factory(Provider<RpcClient> rpcClientProvider,
      Provider<IBxoLog> logProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.logProvider = logProvider;
  }

  @Override
  public BeaconDatabase get() {
    // Arguments follow the BeaconDatabase constructor's parameter order, client then log. A new
    // database is built on every get(), since nothing here holds the result.
    return newInstance(rpcClientProvider.get(), logProvider.get());
  }

  public static BeaconDatabase_Factory create(Provider<RpcClient> rpcClientProvider,
      Provider<IBxoLog> logProvider) {
    return new BeaconDatabase_Factory(rpcClientProvider, logProvider);
  }

  public static BeaconDatabase newInstance(RpcClient rpcClient, IBxoLog log) {
    return new BeaconDatabase(rpcClient, log);
  }
}

/*
 * Injects an RpcClient and an IBxoLog into a BeaconAddingActivity's fields. The two providers come
 * in through the constructor or create. injectMembers pulls one value from each, RPC client first,
 * and assigns it with the matching static setter.
 */
package se.drarezo.pager.beacons;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;
import se.drarezo.utils.logging.IBxoLog;

public final class BeaconAddingActivity_MembersInjector implements MembersInjector<BeaconAddingActivity> {
  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<IBxoLog> logProvider;

  public BeaconAddingActivity_MembersInjector(Provider<RpcClient> rpcClientProvider,
      Provider<IBxoLog> logProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.logProvider = logProvider;
  }

  public static MembersInjector<BeaconAddingActivity> create(Provider<RpcClient> rpcClientProvider,
      Provider<IBxoLog> logProvider) {
    return new BeaconAddingActivity_MembersInjector(rpcClientProvider, logProvider);
  }

  @Override
  public void injectMembers(BeaconAddingActivity instance) {
    injectRpcClient(instance, rpcClientProvider.get());
    injectLog(instance, logProvider.get());
  }

  /**
   * The static setters assign without any check, so a null passed here or returned by a provider
   * ends up in the field.
   */
  public static void injectRpcClient(BeaconAddingActivity instance, RpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }

  public static void injectLog(BeaconAddingActivity instance, IBxoLog log) {
    instance.log = log;
  }
}

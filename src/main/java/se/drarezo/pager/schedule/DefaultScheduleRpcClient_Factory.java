/*
 * Supplies DefaultScheduleRpcClient instances to Dagger. get() pulls an RpcClient and a log from
 * their providers and passes them to newInstance, which calls the constructor directly.
 */
package se.drarezo.pager.schedule;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;
import se.drarezo.utils.logging.IBxoLog;

public final class DefaultScheduleRpcClient_Factory implements Factory<DefaultScheduleRpcClient> {
  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<IBxoLog> logProvider;

  public DefaultScheduleRpcClient_Factory(Provider<RpcClient> rpcClientProvider,
      Provider<IBxoLog> logProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.logProvider = logProvider;
  }

  @Override
  public DefaultScheduleRpcClient get() {
    // Both providers are asked again on every call, so whether clients share dependencies depends
    // on how those providers are scoped.
    return newInstance(rpcClientProvider.get(), logProvider.get());
  }

  public static DefaultScheduleRpcClient_Factory create(Provider<RpcClient> rpcClientProvider,
      Provider<IBxoLog> logProvider) {
    return new DefaultScheduleRpcClient_Factory(rpcClientProvider, logProvider);
  }

  public static DefaultScheduleRpcClient newInstance(RpcClient rpcClient, IBxoLog log) {
    return new DefaultScheduleRpcClient(rpcClient, log);
  }
}

/*
 * Writes an RpcClient and an IBxoLog into a RecordBrowserActivity's fields for Dagger. The
 * constructor or create stores two providers. injectMembers takes one value from each and passes
 * it to the static setters, which assign the fields directly, so those fields must be visible to
 * this package.
 */
package se.drarezo.pager.records;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;
import se.drarezo.utils.logging.IBxoLog;

public final class RecordBrowserActivity_MembersInjector implements MembersInjector<RecordBrowserActivity> {
  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<IBxoLog> logProvider;

  public RecordBrowserActivity_MembersInjector(Provider<RpcClient> rpcClientProvider,
      Provider<IBxoLog> logProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.logProvider = logProvider;
  }

  @Override
  public void injectMembers(RecordBrowserActivity instance) {
    // Each injectMembers call asks both providers again. Whether the activity gets a new client or
    // a shared one depends on how the provider is bound.
    injectRpcClient(instance, rpcClientProvider.get());
    injectLog(instance, logProvider.get());
  }

  public static MembersInjector<RecordBrowserActivity> create(Provider<RpcClient> rpcClientProvider,
      Provider<IBxoLog> logProvider) {
    return new RecordBrowserActivity_MembersInjector(rpcClientProvider, logProvider);
  }

  public static void injectLog(RecordBrowserActivity instance, IBxoLog log) {
    instance.log = log;
  }

  public static void injectRpcClient(RecordBrowserActivity instance, RpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }
}

/*
 * Supplies a RecordEditorActivity with its RpcClient and IBxoLog through Dagger member injection.
 * Two providers are held from construction. injectMembers pulls one value from each, client before
 * log, and hands them to the static setters, which can also set a single field on their own.
 */
package se.drarezo.pager.records;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;
import se.drarezo.utils.logging.IBxoLog;

public final class RecordEditorActivity_MembersInjector implements MembersInjector<RecordEditorActivity> {
  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<IBxoLog> logProvider;

  public RecordEditorActivity_MembersInjector(Provider<RpcClient> rpcClientProvider,
      Provider<IBxoLog> logProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.logProvider = logProvider;
  }

  @Override
  public void injectMembers(RecordEditorActivity instance) {
    injectRpcClient(instance, rpcClientProvider.get());
    injectLog(instance, logProvider.get());
  }

  public static MembersInjector<RecordEditorActivity> create(Provider<RpcClient> rpcClientProvider,
      Provider<IBxoLog> logProvider) {
    return new RecordEditorActivity_MembersInjector(rpcClientProvider, logProvider);
  }

  /**
   * A plain field write with no check, so a null log is stored as given.
   */
  public static void injectLog(RecordEditorActivity instance, IBxoLog log) {
    instance.log = log;
  }

  public static void injectRpcClient(RecordEditorActivity instance, RpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }
}

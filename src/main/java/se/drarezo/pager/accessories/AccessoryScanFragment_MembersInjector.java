/*
 * Supplies an AccessoryScanFragment with four dependencies through Dagger's MembersInjector
 * contract. The four providers are fixed at construction and kept for the injector's life.
 * injectMembers asks each one for a value and passes it to a matching static setter, which assigns
 * the fragment field directly. The static setters also let a caller set a single field without
 * going through the providers.
 */
package se.drarezo.pager.accessories;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.ralberix.RalberixApiClient;
import se.drarezo.pager.client.RpcClient;
import se.drarezo.pager.tags.ForegroundTagReader;
import se.drarezo.utils.logging.IBxoLog;

public final class AccessoryScanFragment_MembersInjector implements MembersInjector<AccessoryScanFragment> {
  private final Provider<ForegroundTagReader> tagReaderProvider;

  private final Provider<RalberixApiClient> ralberixApiClientProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<RpcClient> rpcClientProvider;

  public AccessoryScanFragment_MembersInjector(Provider<ForegroundTagReader> tagReaderProvider,
      Provider<RalberixApiClient> ralberixApiClientProvider, Provider<IBxoLog> logProvider,
      Provider<RpcClient> rpcClientProvider) {
    this.tagReaderProvider = tagReaderProvider;
    this.ralberixApiClientProvider = ralberixApiClientProvider;
    this.logProvider = logProvider;
    this.rpcClientProvider = rpcClientProvider;
  }

  public static MembersInjector<AccessoryScanFragment> create(
      Provider<ForegroundTagReader> tagReaderProvider,
      Provider<RalberixApiClient> ralberixApiClientProvider, Provider<IBxoLog> logProvider,
      Provider<RpcClient> rpcClientProvider) {
    return new AccessoryScanFragment_MembersInjector(tagReaderProvider, ralberixApiClientProvider, logProvider, rpcClientProvider);
  }

  @Override
  public void injectMembers(AccessoryScanFragment instance) {
    // Fields are set in the order shown, tag reader first and RPC client last, and each provider's
    // get() runs once per call. If one get() throws, the fields after it keep their old values.
    injectTagReader(instance, tagReaderProvider.get());
    injectRalberixApiClient(instance, ralberixApiClientProvider.get());
    injectLog(instance, logProvider.get());
    injectRpcClient(instance, rpcClientProvider.get());
  }

  /**
   * Each setter writes the field with no check, so the fields must be visible from this package.
   */
  public static void injectTagReader(AccessoryScanFragment instance, ForegroundTagReader tagReader) {
    instance.tagReader = tagReader;
  }

  public static void injectRalberixApiClient(AccessoryScanFragment instance,
      RalberixApiClient ralberixApiClient) {
    instance.ralberixApiClient = ralberixApiClient;
  }

  public static void injectLog(AccessoryScanFragment instance, IBxoLog log) {
    instance.log = log;
  }

  public static void injectRpcClient(AccessoryScanFragment instance, RpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }
}

/*
 * Fills the four @Inject fields of SecTagScanTagFragment for dependency injection. Providers are
 * stored when the injector is built, either through the constructor or through create. On each
 * injectMembers call, a value is taken from every provider and assigned through a static inject
 * method. The static methods write the protected fields directly, so they require this class to
 * share the fragment's package.
 */
package se.drarezo.pager.tags;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;

public final class SecTagScanTagFragment_MembersInjector implements MembersInjector<SecTagScanTagFragment> {
  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<ForegroundTagReader> tagReaderProvider;

  private final Provider<SecTagCommunicator> secTagCommunicatorProvider;

  private final Provider<RpcClient> rpcClientProvider;

  public SecTagScanTagFragment_MembersInjector(Provider<SharedPreferences> prefsProvider,
      Provider<ForegroundTagReader> tagReaderProvider,
      Provider<SecTagCommunicator> secTagCommunicatorProvider,
      Provider<RpcClient> rpcClientProvider) {
    this.prefsProvider = prefsProvider;
    this.tagReaderProvider = tagReaderProvider;
    this.secTagCommunicatorProvider = secTagCommunicatorProvider;
    this.rpcClientProvider = rpcClientProvider;
  }

  public static MembersInjector<SecTagScanTagFragment> create(
      Provider<SharedPreferences> prefsProvider, Provider<ForegroundTagReader> tagReaderProvider,
      Provider<SecTagCommunicator> secTagCommunicatorProvider,
      Provider<RpcClient> rpcClientProvider) {
    return new SecTagScanTagFragment_MembersInjector(prefsProvider, tagReaderProvider, secTagCommunicatorProvider, rpcClientProvider);
  }

  @Override
  public void injectMembers(SecTagScanTagFragment instance) {
    // Each provider is asked for a new value on every injection, in the order prefs, tag reader,
    // communicator, RPC client. The fragment calls this from onCreate before it uses rpcClient.
    injectPrefs(instance, prefsProvider.get());
    injectTagReader(instance, tagReaderProvider.get());
    injectSecTagCommunicator(instance, secTagCommunicatorProvider.get());
    injectRpcClient(instance, rpcClientProvider.get());
  }

  /**
   * These setters also work on their own, for callers that already hold the dependency and want to
   * set a single field.
   */
  public static void injectPrefs(SecTagScanTagFragment instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectTagReader(SecTagScanTagFragment instance, ForegroundTagReader tagReader) {
    instance.tagReader = tagReader;
  }

  public static void injectSecTagCommunicator(SecTagScanTagFragment instance,
      SecTagCommunicator secTagCommunicator) {
    instance.secTagCommunicator = secTagCommunicator;
  }

  public static void injectRpcClient(SecTagScanTagFragment instance, RpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }
}

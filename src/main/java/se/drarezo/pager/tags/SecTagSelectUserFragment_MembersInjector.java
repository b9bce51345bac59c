/*
 * Fills the two @Inject fields of SecTagSelectUserFragment, the shared preferences and the RPC
 * client, from providers stored at construction. injectMembers takes one value from each provider
 * and assigns it through the static setters.
 */
package se.drarezo.pager.tags;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;

public final class SecTagSelectUserFragment_MembersInjector implements MembersInjector<SecTagSelectUserFragment> {
  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<RpcClient> rpcClientProvider;

  public SecTagSelectUserFragment_MembersInjector(Provider<SharedPreferences> prefsProvider,
      Provider<RpcClient> rpcClientProvider) {
    this.prefsProvider = prefsProvider;
    this.rpcClientProvider = rpcClientProvider;
  }

  public static MembersInjector<SecTagSelectUserFragment> create(
      Provider<SharedPreferences> prefsProvider, Provider<RpcClient> rpcClientProvider) {
    return new SecTagSelectUserFragment_MembersInjector(prefsProvider, rpcClientProvider);
  }

  @Override
  public void injectMembers(SecTagSelectUserFragment instance) {
    // The fragment calls this from onCreate. rpcClient must be set before createScope is called on
    // it.
    injectPrefs(instance, prefsProvider.get());
    injectRpcClient(instance, rpcClientProvider.get());
  }

  public static void injectPrefs(SecTagSelectUserFragment instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectRpcClient(SecTagSelectUserFragment instance, RpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }
}

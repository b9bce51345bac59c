/*
 * Gives an AccessoryDetailsFragment its rpcClient for Dagger. The constructor or create stores a
 * Provider, and each injectMembers call takes one RpcClient from it and hands it to the static
 * setter.
 */
package se.drarezo.pager.accessories;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;

public final class AccessoryDetailsFragment_MembersInjector implements MembersInjector<AccessoryDetailsFragment> {
  private final Provider<RpcClient> rpcClientProvider;

  public AccessoryDetailsFragment_MembersInjector(Provider<RpcClient> rpcClientProvider) {
    this.rpcClientProvider = rpcClientProvider;
  }

  public static MembersInjector<AccessoryDetailsFragment> create(
      Provider<RpcClient> rpcClientProvider) {
    return new AccessoryDetailsFragment_MembersInjector(rpcClientProvider);
  }

  @Override
  public void injectMembers(AccessoryDetailsFragment instance) {
    // get() runs on every call, so injecting the same fragment twice replaces the client with the
    // provider's next result.
    injectRpcClient(instance, rpcClientProvider.get());
  }

  /**
   * Writes straight to the field, so the field must be visible from this package.
   */
  public static void injectRpcClient(AccessoryDetailsFragment instance, RpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }
}

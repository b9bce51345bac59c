/*
 * Gives an AccessoryProgrammingFragment its rpcClient through Dagger's MembersInjector contract.
 * The stored Provider is asked for one RpcClient per injectMembers call, and the static setter
 * assigns it.
 */
package se.drarezo.pager.accessories;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;

public final class AccessoryProgrammingFragment_MembersInjector implements MembersInjector<AccessoryProgrammingFragment> {
  private final Provider<RpcClient> rpcClientProvider;

  public AccessoryProgrammingFragment_MembersInjector(Provider<RpcClient> rpcClientProvider) {
    this.rpcClientProvider = rpcClientProvider;
  }

  public static MembersInjector<AccessoryProgrammingFragment> create(
      Provider<RpcClient> rpcClientProvider) {
    return new AccessoryProgrammingFragment_MembersInjector(rpcClientProvider);
  }

  @Override
  public void injectMembers(AccessoryProgrammingFragment instance) {
    injectRpcClient(instance, rpcClientProvider.get());
  }

  /**
   * Overwrites whatever the field already holds, and does no null check, so a null passed here
   * ends up in the field.
   */
  public static void injectRpcClient(AccessoryProgrammingFragment instance, RpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }
}

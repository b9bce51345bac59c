/*
 * Fills the injectable fields of a CallActivity from four Dagger providers. Each call to
 * injectMembers asks every provider for a value once and assigns it. The container and log go
 * through the static setters of AbstractPagerActivity_MembersInjector. The SIP handler and RPC
 * client go through this class's own static setters, which can also be called directly with
 * ready-made values.
 */
package se.drarezo.pager.sip;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;
import se.drarezo.pager.ui.AbstractPagerActivity_MembersInjector;
import se.drarezo.pager.ui.impl.PausableComponentContainer;
import se.drarezo.utils.logging.IBxoLog;

public final class CallActivity_MembersInjector implements MembersInjector<CallActivity> {
  private final Provider<PausableComponentContainer> containerProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  private final Provider<SipHandler> sipHandlerProvider;

  private final Provider<RpcClient> rpcClientProvider;

  public CallActivity_MembersInjector(Provider<PausableComponentContainer> containerProvider,
      Provider<IBxoLog> bxoLogProvider, Provider<SipHandler> sipHandlerProvider,
      Provider<RpcClient> rpcClientProvider) {
    this.containerProvider = containerProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.sipHandlerProvider = sipHandlerProvider;
    this.rpcClientProvider = rpcClientProvider;
  }

  public static MembersInjector<CallActivity> create(
      Provider<PausableComponentContainer> containerProvider, Provider<IBxoLog> bxoLogProvider,
      Provider<SipHandler> sipHandlerProvider, Provider<RpcClient> rpcClientProvider) {
    return new CallActivity_MembersInjector(containerProvider, bxoLogProvider, sipHandlerProvider, rpcClientProvider);
  }

  @Override
  public void injectMembers(CallActivity instance) {
    // The two fields declared by the base activity are filled first, through the superclass
    // injector's helpers, and the CallActivity fields follow.
    AbstractPagerActivity_MembersInjector.injectContainer(instance, containerProvider.get());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    injectSipHandler(instance, sipHandlerProvider.get());
    injectRpcClient(instance, rpcClientProvider.get());
  }

  /**
   * Assigns the field directly with no null check, so the field has to be reachable from this
   * package.
   */
  public static void injectSipHandler(CallActivity instance, SipHandler sipHandler) {
    instance.sipHandler = sipHandler;
  }

  public static void injectRpcClient(CallActivity instance, RpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }
}

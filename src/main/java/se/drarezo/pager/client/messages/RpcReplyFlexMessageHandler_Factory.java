/*
 * Builds RpcReplyFlexMessageHandler instances for Dagger through the Factory interface. The
 * factory holds one provider per constructor argument. get() pulls one value from each and passes
 * them to newInstance, so every call constructs a new handler.
 */
package se.drarezo.pager.client.messages;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.PagerStateProvider;

public final class RpcReplyFlexMessageHandler_Factory implements Factory<RpcReplyFlexMessageHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<Application> applicationProvider;

  public RpcReplyFlexMessageHandler_Factory(Provider<PagerStateProvider> pagerStateProvider,
      Provider<Application> applicationProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public RpcReplyFlexMessageHandler get() {
    return newInstance(pagerStateProvider.get(), applicationProvider.get());
  }

  /**
   * Same as the public constructor. Both only store the two providers, so nothing is resolved
   * until get().
   */
  public static RpcReplyFlexMessageHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider, Provider<Application> applicationProvider) {
    return new RpcReplyFlexMessageHandler_Factory(pagerStateProvider, applicationProvider);
  }

  /**
   * Skips the providers, for callers that already hold both dependencies.
   */
  public static RpcReplyFlexMessageHandler newInstance(PagerStateProvider pagerStateProvider,
      Application application) {
    return new RpcReplyFlexMessageHandler(pagerStateProvider, application);
  }
}

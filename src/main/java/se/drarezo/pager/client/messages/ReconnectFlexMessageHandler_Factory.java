/*
 * Supplies ReconnectFlexMessageHandler objects to Dagger from two javax.inject Providers, one for
 * the pager state provider and one for the FLEX client provider. create stores them, get resolves
 * both and passes the values to newInstance, and newInstance alone calls the constructor, so each
 * get gives a new handler.
 */
package se.drarezo.pager.client.messages;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.PagerStateProvider;

public final class ReconnectFlexMessageHandler_Factory implements Factory<ReconnectFlexMessageHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<FlexClientProvider> flexClientProvider;

  public ReconnectFlexMessageHandler_Factory(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<FlexClientProvider> flexClientProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.flexClientProvider = flexClientProvider;
  }

  /**
   * The FLEX client provider is resolved here once per handler; the handler then asks it for a
   * client on every message.
   */
  @Override
  public ReconnectFlexMessageHandler get() {
    return newInstance(pagerStateProvider.get(), flexClientProvider.get());
  }

  public static ReconnectFlexMessageHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<FlexClientProvider> flexClientProvider) {
    return new ReconnectFlexMessageHandler_Factory(pagerStateProvider, flexClientProvider);
  }

  public static ReconnectFlexMessageHandler newInstance(
      PagerStateProvider pagerStateProvider, FlexClientProvider flexClientProvider) {
    return new ReconnectFlexMessageHandler(pagerStateProvider, flexClientProvider);
  }
}

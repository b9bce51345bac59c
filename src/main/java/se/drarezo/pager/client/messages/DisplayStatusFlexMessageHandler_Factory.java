/*
 * Supplies DisplayStatusFlexMessageHandler objects to Dagger from three javax.inject Providers:
 * the pager state provider, UI updater and log, in constructor order. create stores them, and get
 * resolves all three on every call and hands them to newInstance, which alone calls the
 * constructor, so each get yields a new handler.
 */
package se.drarezo.pager.client.messages;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.UserInterfaceUpdater;
import se.drarezo.utils.logging.IBxoLog;

public final class DisplayStatusFlexMessageHandler_Factory implements Factory<DisplayStatusFlexMessageHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider;

  private final Provider<IBxoLog> logProvider;

  public DisplayStatusFlexMessageHandler_Factory(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<IBxoLog> logProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.userInterfaceUpdaterProvider = userInterfaceUpdaterProvider;
    this.logProvider = logProvider;
  }

  /**
   * Providers are asked in argument order; one that throws ends the call.
   */
  @Override
  public DisplayStatusFlexMessageHandler get() {
    return newInstance(pagerStateProvider.get(), userInterfaceUpdaterProvider.get(), logProvider.get());
  }

  public static DisplayStatusFlexMessageHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<IBxoLog> logProvider) {
    return new DisplayStatusFlexMessageHandler_Factory(pagerStateProvider, userInterfaceUpdaterProvider, logProvider);
  }

  /**
   * Builds a handler from already resolved values; keep its parameter order in step with the
   * constructor and with get.
   */
  public static DisplayStatusFlexMessageHandler newInstance(
      PagerStateProvider pagerStateProvider,
      UserInterfaceUpdater userInterfaceUpdater,
      IBxoLog log) {
    return new DisplayStatusFlexMessageHandler(pagerStateProvider, userInterfaceUpdater, log);
  }
}

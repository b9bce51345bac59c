/*
 * Supplies DisplayClearFlexMessageHandler objects to Dagger from four javax.inject Providers: the
 * pager state provider, UI updater, event notifier and log, in that constructor order. create
 * stores the providers without resolving them, get resolves all four and passes them to
 * newInstance, and newInstance is the one place that calls the constructor.
 */
package se.drarezo.pager.client.messages;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.UserInterfaceUpdater;
import se.drarezo.pager.notifier.EventNotifier;
import se.drarezo.utils.logging.IBxoLog;

public final class DisplayClearFlexMessageHandler_Factory implements Factory<DisplayClearFlexMessageHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider;

  private final Provider<EventNotifier> eventNotifierProvider;

  private final Provider<IBxoLog> logProvider;

  public DisplayClearFlexMessageHandler_Factory(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<EventNotifier> eventNotifierProvider,
      Provider<IBxoLog> logProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.userInterfaceUpdaterProvider = userInterfaceUpdaterProvider;
    this.eventNotifierProvider = eventNotifierProvider;
    this.logProvider = logProvider;
  }

  /**
   * Each call resolves the four providers in argument order and builds a new handler. Whether the
   * dependencies themselves are shared depends on each provider's scope, and a provider that
   * throws ends the call.
   */
  @Override
  public DisplayClearFlexMessageHandler get() {
    return newInstance(pagerStateProvider.get(), userInterfaceUpdaterProvider.get(), eventNotifierProvider.get(), logProvider.get());
  }

  public static DisplayClearFlexMessageHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<EventNotifier> eventNotifierProvider,
      Provider<IBxoLog> logProvider) {
    return new DisplayClearFlexMessageHandler_Factory(pagerStateProvider, userInterfaceUpdaterProvider, eventNotifierProvider, logProvider);
  }

  /**
   * Builds a handler straight from resolved values for callers outside the provider path.
   */
  public static DisplayClearFlexMessageHandler newInstance(
      PagerStateProvider pagerStateProvider,
      UserInterfaceUpdater userInterfaceUpdater,
      EventNotifier eventNotifier,
      IBxoLog log) {
    return new DisplayClearFlexMessageHandler(pagerStateProvider, userInterfaceUpdater, eventNotifier, log);
  }
}

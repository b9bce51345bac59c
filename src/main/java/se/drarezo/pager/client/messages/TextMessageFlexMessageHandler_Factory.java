/*
 * Supplies TextMessageFlexMessageHandler objects through Dagger's Factory interface. It keeps
 * providers for the pager state, the notification bar handler and the user interface updater.
 * get() takes one value from each and passes them to newInstance, so each call constructs a new
 * handler. create wraps providers, while newInstance takes resolved values directly.
 */
package se.drarezo.pager.client.messages;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.NotificationBarHandler;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.UserInterfaceUpdater;

public final class TextMessageFlexMessageHandler_Factory implements Factory<TextMessageFlexMessageHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  /**
   * Provides the handler used to show a message in the notification bar when flag bit 1 is set.
   */
  private final Provider<NotificationBarHandler> notificationBarHandlerProvider;

  /**
   * Provides the updater that receives every text message, whatever its flags.
   */
  private final Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider;

  /**
   * Only stores the providers; nothing is resolved until get().
   */
  public TextMessageFlexMessageHandler_Factory(Provider<PagerStateProvider> pagerStateProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.notificationBarHandlerProvider = notificationBarHandlerProvider;
    this.userInterfaceUpdaterProvider = userInterfaceUpdaterProvider;
  }

  @Override
  public TextMessageFlexMessageHandler get() {
    // Providers are read in constructor order: state, notification bar handler, then UI updater.
    return newInstance(pagerStateProvider.get(), notificationBarHandlerProvider.get(), userInterfaceUpdaterProvider.get());
  }

  public static TextMessageFlexMessageHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider) {
    return new TextMessageFlexMessageHandler_Factory(pagerStateProvider, notificationBarHandlerProvider, userInterfaceUpdaterProvider);
  }

  /**
   * Builds a handler from values already in hand, without touching any provider.
   */
  public static TextMessageFlexMessageHandler newInstance(PagerStateProvider pagerStateProvider,
      NotificationBarHandler notificationBarHandler, UserInterfaceUpdater userInterfaceUpdater) {
    return new TextMessageFlexMessageHandler(pagerStateProvider, notificationBarHandler, userInterfaceUpdater);
  }
}

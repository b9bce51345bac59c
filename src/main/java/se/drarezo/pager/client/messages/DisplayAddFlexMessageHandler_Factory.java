/*
 * Supplies DisplayAddFlexMessageHandler objects to Dagger from six javax.inject Providers, one per
 * constructor argument, which are resolved only when a handler is requested. create wraps the
 * providers, get resolves each of them and forwards the values to newInstance, and newInstance
 * alone invokes the constructor. Here the order is pagerStateProvider, userInterfaceUpdater,
 * eventNotifier, log, dataModelMapper, application. Application comes last, unlike the config
 * handler factory where it is fourth, so keep this order when editing any of the four places that
 * list the arguments.
 */
package se.drarezo.pager.client.messages;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.DataModelMapper;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.UserInterfaceUpdater;
import se.drarezo.pager.notifier.EventNotifier;
import se.drarezo.utils.logging.IBxoLog;

public final class DisplayAddFlexMessageHandler_Factory implements Factory<DisplayAddFlexMessageHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider;

  private final Provider<EventNotifier> eventNotifierProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<DataModelMapper> dataModelMapperProvider;

  private final Provider<Application> applicationProvider;

  public DisplayAddFlexMessageHandler_Factory(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<EventNotifier> eventNotifierProvider,
      Provider<IBxoLog> logProvider,
      Provider<DataModelMapper> dataModelMapperProvider,
      Provider<Application> applicationProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.userInterfaceUpdaterProvider = userInterfaceUpdaterProvider;
    this.eventNotifierProvider = eventNotifierProvider;
    this.logProvider = logProvider;
    this.dataModelMapperProvider = dataModelMapperProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Resolves all six providers on each call, in argument order, and always returns a new handler;
   * only the provided dependencies may be shared between calls, depending on their scope.
   */
  @Override
  public DisplayAddFlexMessageHandler get() {
    return newInstance(pagerStateProvider.get(), userInterfaceUpdaterProvider.get(), eventNotifierProvider.get(), logProvider.get(), dataModelMapperProvider.get(), applicationProvider.get());
  }

  public static DisplayAddFlexMessageHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<EventNotifier> eventNotifierProvider,
      Provider<IBxoLog> logProvider,
      Provider<DataModelMapper> dataModelMapperProvider,
      Provider<Application> applicationProvider) {
    return new DisplayAddFlexMessageHandler_Factory(pagerStateProvider, userInterfaceUpdaterProvider, eventNotifierProvider, logProvider, dataModelMapperProvider, applicationProvider);
  }

  /**
   * Lets callers build a handler from values they already hold, bypassing the providers.
   */
  public static DisplayAddFlexMessageHandler newInstance(
      PagerStateProvider pagerStateProvider,
      UserInterfaceUpdater userInterfaceUpdater,
      EventNotifier eventNotifier,
      IBxoLog log,
      DataModelMapper dataModelMapper,
      Application application) {
    return new DisplayAddFlexMessageHandler(pagerStateProvider, userInterfaceUpdater, eventNotifier, log, dataModelMapper, application);
  }
}

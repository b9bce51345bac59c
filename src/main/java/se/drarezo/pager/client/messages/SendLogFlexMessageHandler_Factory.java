/*
 * Plugs SendLogFlexMessageHandler into Dagger's object graph through the Factory interface.
 * Building the factory, with create or the constructor, only stores the providers. Dependencies
 * are resolved in get(), while newInstance takes ready values and never touches a provider.
 */
package se.drarezo.pager.client.messages;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.utils.logging.IBxoLog;

/**
 * Creates a new SendLogFlexMessageHandler on each get(), pulling all four dependencies from their
 * providers every time.
 */
public final class SendLogFlexMessageHandler_Factory implements Factory<SendLogFlexMessageHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<FlexClientProvider> flexClientProvider;

  /**
   * Supplies the IBxoLog that the handler reads into a string whenever a log request arrives.
   */
  private final Provider<IBxoLog> bxoLogProvider;

  /**
   * The handler uses this Application as the Context for starting LogUploadService when a request
   * carries a URL.
   */
  private final Provider<Application> applicationProvider;

  /**
   * Stores the providers without calling any of them, so building the factory resolves no
   * dependency.
   */
  public SendLogFlexMessageHandler_Factory(Provider<PagerStateProvider> pagerStateProvider,
      Provider<FlexClientProvider> flexClientProvider, Provider<IBxoLog> bxoLogProvider,
      Provider<Application> applicationProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.flexClientProvider = flexClientProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SendLogFlexMessageHandler get() {
    // Provider order follows the constructor: state provider, flex client provider, log, then
    // application.
    return newInstance(pagerStateProvider.get(), flexClientProvider.get(), bxoLogProvider.get(), applicationProvider.get());
  }

  /**
   * Static equivalent of the constructor; it returns a new factory on each call.
   */
  public static SendLogFlexMessageHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<FlexClientProvider> flexClientProvider, Provider<IBxoLog> bxoLogProvider,
      Provider<Application> applicationProvider) {
    return new SendLogFlexMessageHandler_Factory(pagerStateProvider, flexClientProvider, bxoLogProvider, applicationProvider);
  }

  /**
   * Argument order must match the handler constructor, where the log comes third and the
   * application last.
   */
  public static SendLogFlexMessageHandler newInstance(PagerStateProvider pagerStateProvider,
      FlexClientProvider flexClientProvider, IBxoLog bxoLog, Application application) {
    return new SendLogFlexMessageHandler(pagerStateProvider, flexClientProvider, bxoLog, application);
  }
}

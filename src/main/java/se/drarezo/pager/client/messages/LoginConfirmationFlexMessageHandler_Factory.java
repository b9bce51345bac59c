/*
 * Supplies LoginConfirmationFlexMessageHandler objects to Dagger from three javax.inject
 * Providers: the pager state provider, the login confirmation handler and the log, in constructor
 * order. create keeps the providers unresolved, get resolves all three and passes them to
 * newInstance, and newInstance is the only place that calls the constructor.
 */
package se.drarezo.pager.client.messages;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.confirmlogin.LoginConfirmationHandler;
import se.drarezo.utils.logging.IBxoLog;

public final class LoginConfirmationFlexMessageHandler_Factory implements Factory<LoginConfirmationFlexMessageHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<LoginConfirmationHandler> loginConfirmationHandlerProvider;

  private final Provider<IBxoLog> logProvider;

  public LoginConfirmationFlexMessageHandler_Factory(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<LoginConfirmationHandler> loginConfirmationHandlerProvider,
      Provider<IBxoLog> logProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.loginConfirmationHandlerProvider = loginConfirmationHandlerProvider;
    this.logProvider = logProvider;
  }

  /**
   * Each call resolves every provider again, in argument order, and returns a new handler. Whether
   * the login confirmation handler is shared between calls depends on how its provider is scoped.
   */
  @Override
  public LoginConfirmationFlexMessageHandler get() {
    return newInstance(pagerStateProvider.get(), loginConfirmationHandlerProvider.get(), logProvider.get());
  }

  public static LoginConfirmationFlexMessageHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<LoginConfirmationHandler> loginConfirmationHandlerProvider,
      Provider<IBxoLog> logProvider) {
    return new LoginConfirmationFlexMessageHandler_Factory(pagerStateProvider, loginConfirmationHandlerProvider, logProvider);
  }

  public static LoginConfirmationFlexMessageHandler newInstance(
      PagerStateProvider pagerStateProvider,
      LoginConfirmationHandler loginConfirmationHandler,
      IBxoLog log) {
    return new LoginConfirmationFlexMessageHandler(pagerStateProvider, loginConfirmationHandler, log);
  }
}

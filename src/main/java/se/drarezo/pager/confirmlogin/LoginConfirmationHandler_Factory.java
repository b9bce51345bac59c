/*
 * Creates LoginConfirmationHandler objects for Dagger through the Factory interface. The factory
 * holds providers for the application and the notification bar handler. Each get() resolves both
 * and constructs a new handler through newInstance.
 */
package se.drarezo.pager.confirmlogin;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.NotificationBarHandler;

public final class LoginConfirmationHandler_Factory implements Factory<LoginConfirmationHandler> {
  private final Provider<Application> applicationProvider;

  private final Provider<NotificationBarHandler> notificationBarHandlerProvider;

  /**
   * Only stores the providers; neither is called until get().
   */
  public LoginConfirmationHandler_Factory(Provider<Application> applicationProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider) {
    this.applicationProvider = applicationProvider;
    this.notificationBarHandlerProvider = notificationBarHandlerProvider;
  }

  @Override
  public LoginConfirmationHandler get() {
    return newInstance(applicationProvider.get(), notificationBarHandlerProvider.get());
  }

  public static LoginConfirmationHandler_Factory create(
      Provider<Application> applicationProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider) {
    return new LoginConfirmationHandler_Factory(applicationProvider, notificationBarHandlerProvider);
  }

  /**
   * Argument order follows the handler constructor: application first, then notification bar
   * handler.
   */
  public static LoginConfirmationHandler newInstance(Application application,
      NotificationBarHandler notificationBarHandler) {
    return new LoginConfirmationHandler(application, notificationBarHandler);
  }
}

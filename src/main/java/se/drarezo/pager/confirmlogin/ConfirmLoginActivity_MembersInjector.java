/*
 * Fills the two injected fields of ConfirmLoginActivity. injectMembers takes one value from each
 * provider and assigns it through the static inject methods. Those methods write the activity's
 * fields directly, so the fields must be reachable from this package.
 */
package se.drarezo.pager.confirmlogin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfirmLoginActivity_MembersInjector implements MembersInjector<ConfirmLoginActivity> {
  private final Provider<LoginConfirmationSender> loginConfirmationSenderProvider;

  private final Provider<LoginConfirmationHandler> loginConfirmationHandlerProvider;

  public ConfirmLoginActivity_MembersInjector(
      Provider<LoginConfirmationSender> loginConfirmationSenderProvider,
      Provider<LoginConfirmationHandler> loginConfirmationHandlerProvider) {
    this.loginConfirmationSenderProvider = loginConfirmationSenderProvider;
    this.loginConfirmationHandlerProvider = loginConfirmationHandlerProvider;
  }

  public static MembersInjector<ConfirmLoginActivity> create(
      Provider<LoginConfirmationSender> loginConfirmationSenderProvider,
      Provider<LoginConfirmationHandler> loginConfirmationHandlerProvider) {
    return new ConfirmLoginActivity_MembersInjector(loginConfirmationSenderProvider, loginConfirmationHandlerProvider);
  }

  @Override
  public void injectMembers(ConfirmLoginActivity instance) {
    // The sender is set before the handler. Each call fetches values from the providers again and
    // overwrites whatever the fields held before.
    injectConfirmationSender(instance, loginConfirmationSenderProvider.get());
    injectConfirmationHandler(instance, loginConfirmationHandlerProvider.get());
  }

  /**
   * Static, so a caller can set this one field from a value it already holds, with no provider
   * involved.
   */
  public static void injectConfirmationHandler(ConfirmLoginActivity instance,
      LoginConfirmationHandler confirmationHandler) {
    instance.confirmationHandler = confirmationHandler;
  }

  public static void injectConfirmationSender(ConfirmLoginActivity instance,
      LoginConfirmationSender confirmationSender) {
    instance.confirmationSender = confirmationSender;
  }
}

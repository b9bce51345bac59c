/*
 * Supplies LoginConfirmationSender objects through Dagger's Factory interface. get() resolves the
 * single flex client provider and passes it to newInstance, which constructs a new sender on each
 * call.
 */
package se.drarezo.pager.confirmlogin;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.FlexClientProvider;

public final class LoginConfirmationSender_Factory implements Factory<LoginConfirmationSender> {
  private final Provider<FlexClientProvider> flexClientProvider;

  public LoginConfirmationSender_Factory(Provider<FlexClientProvider> flexClientProvider) {
    this.flexClientProvider = flexClientProvider;
  }

  @Override
  public LoginConfirmationSender get() {
    return newInstance(flexClientProvider.get());
  }

  public static LoginConfirmationSender_Factory create(
      Provider<FlexClientProvider> flexClientProvider) {
    return new LoginConfirmationSender_Factory(flexClientProvider);
  }

  /**
   * Builds a sender directly from a flex client provider the caller already holds.
   */
  public static LoginConfirmationSender newInstance(FlexClientProvider flexClientProvider) {
    return new LoginConfirmationSender(flexClientProvider);
  }
}

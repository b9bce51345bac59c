/*
 * Fills the flexClientProvider field of a NoticeSendingService from a Dagger Provider. The
 * service's onCreate calls inject on the application component, and that field must be set before
 * onHandleIntent reads it to get the flex client. The Provider is asked for a value once per
 * injectMembers call.
 */
package se.drarezo.pager.client;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NoticeSendingService_MembersInjector implements MembersInjector<NoticeSendingService> {
  private final Provider<FlexClientProvider> flexClientProvider;

  public NoticeSendingService_MembersInjector(Provider<FlexClientProvider> flexClientProvider) {
    this.flexClientProvider = flexClientProvider;
  }

  public static MembersInjector<NoticeSendingService> create(
      Provider<FlexClientProvider> flexClientProvider) {
    return new NoticeSendingService_MembersInjector(flexClientProvider);
  }

  @Override
  public void injectMembers(NoticeSendingService instance) {
    injectFlexClientProvider(instance, flexClientProvider.get());
  }

  public static void injectFlexClientProvider(NoticeSendingService instance,
      FlexClientProvider flexClientProvider) {
    // The field is assigned directly, so it must stay visible from this package.
    instance.flexClientProvider = flexClientProvider;
  }
}

/*
 * Supplies the subscription-switching service to Dagger as an IStartable. get() takes a
 * SubscriptionSwitchingService from the stored provider and passes it to the static provide
 * method, which delegates to ServiceModule and refuses a null result.
 */
package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.connectivity.SubscriptionSwitchingService;

public final class ServiceModule_ProvideSubscriptionSwitchingServiceFactory
    implements Factory<IStartable> {
  private final Provider<SubscriptionSwitchingService> subscriptionSwitchingServiceProvider;

  public ServiceModule_ProvideSubscriptionSwitchingServiceFactory(
      Provider<SubscriptionSwitchingService> subscriptionSwitchingServiceProvider) {
    this.subscriptionSwitchingServiceProvider = subscriptionSwitchingServiceProvider;
  }

  @Override
  public IStartable get() {
    // The provider is asked for an instance on each call; whether that is a shared or a new object
    // depends on the provider's own scope, not on this factory.
    return provideSubscriptionSwitchingService(subscriptionSwitchingServiceProvider.get());
  }

  public static ServiceModule_ProvideSubscriptionSwitchingServiceFactory create(
      Provider<SubscriptionSwitchingService> subscriptionSwitchingServiceProvider) {
    return new ServiceModule_ProvideSubscriptionSwitchingServiceFactory(
        subscriptionSwitchingServiceProvider);
  }

  public static IStartable provideSubscriptionSwitchingService(
      SubscriptionSwitchingService subscriptionSwitchingService) {
    // checkNotNull throws a NullPointerException with this message if the module method returns
    // null, so get() never yields null.
    return Preconditions.checkNotNull(
        ServiceModule.provideSubscriptionSwitchingService(subscriptionSwitchingService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

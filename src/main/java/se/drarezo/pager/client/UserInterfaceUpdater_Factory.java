/*
 * Dagger factory for UserInterfaceUpdater: get() takes an Application and a PagerStateProvider
 * from the stored providers and constructs a new updater with them.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserInterfaceUpdater_Factory implements Factory<UserInterfaceUpdater> {
  private final Provider<Application> applicationProvider;

  private final Provider<PagerStateProvider> pagerStateProviderProvider;

  public UserInterfaceUpdater_Factory(
      Provider<Application> applicationProvider,
      Provider<PagerStateProvider> pagerStateProviderProvider) {
    this.applicationProvider = applicationProvider;
    this.pagerStateProviderProvider = pagerStateProviderProvider;
  }

  @Override
  public UserInterfaceUpdater get() {
    // Nothing is cached here: each call builds a fresh UserInterfaceUpdater, so any
    // single-instance behavior must come from the component's scoping.
    return newInstance(applicationProvider.get(), pagerStateProviderProvider.get());
  }

  public static UserInterfaceUpdater_Factory create(
      Provider<Application> applicationProvider,
      Provider<PagerStateProvider> pagerStateProviderProvider) {
    return new UserInterfaceUpdater_Factory(applicationProvider, pagerStateProviderProvider);
  }

  /**
   * Constructs the updater directly from already-resolved arguments, without going through the
   * providers.
   */
  public static UserInterfaceUpdater newInstance(
      Application application,
      PagerStateProvider pagerStateProvider) {
    return new UserInterfaceUpdater(application, pagerStateProvider);
  }
}

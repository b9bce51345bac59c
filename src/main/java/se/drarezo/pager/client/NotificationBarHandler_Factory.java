/*
 * Builds NotificationBarHandler objects for Dagger from an Application and a PagerStateProvider.
 * create() only wraps the two Providers. get() resolves both on every call and passes them to
 * newInstance(), and newInstance() is the only place the constructor is called. Code that already
 * holds both objects can call newInstance() directly.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationBarHandler_Factory implements Factory<NotificationBarHandler> {
  private final Provider<Application> applicationProvider;

  private final Provider<PagerStateProvider> pagerStateProvider;

  public NotificationBarHandler_Factory(
      Provider<Application> applicationProvider,
      Provider<PagerStateProvider> pagerStateProvider) {
    this.applicationProvider = applicationProvider;
    this.pagerStateProvider = pagerStateProvider;
  }

  @Override
  public NotificationBarHandler get() {
    // Arguments follow the constructor order: application first, then the state provider.
    return newInstance(applicationProvider.get(), pagerStateProvider.get());
  }

  public static NotificationBarHandler_Factory create(
      Provider<Application> applicationProvider,
      Provider<PagerStateProvider> pagerStateProvider) {
    return new NotificationBarHandler_Factory(applicationProvider, pagerStateProvider);
  }

  public static NotificationBarHandler newInstance(Application application,
      PagerStateProvider pagerStateProvider) {
    return new NotificationBarHandler(application, pagerStateProvider);
  }
}

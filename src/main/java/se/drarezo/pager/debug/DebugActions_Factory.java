/*
 * Builds DebugActions objects for the Dagger object graph. The constructor stores three providers,
 * and get() pulls one value from each and hands them to newInstance, which calls the DebugActions
 * constructor. create wraps given providers, and newInstance can be called directly when the
 * dependencies are already at hand.
 */
package se.drarezo.pager.debug;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.geolocation.GeolocationService;
import se.drarezo.pager.tags.TagDatabase;

public final class DebugActions_Factory implements Factory<DebugActions> {
  private final Provider<Application> applicationProvider;

  private final Provider<GeolocationService> geolocationServiceProvider;

  private final Provider<TagDatabase> tagDatabaseProvider;

  public DebugActions_Factory(Provider<Application> applicationProvider,
      Provider<GeolocationService> geolocationServiceProvider,
      Provider<TagDatabase> tagDatabaseProvider) {
    this.applicationProvider = applicationProvider;
    this.geolocationServiceProvider = geolocationServiceProvider;
    this.tagDatabaseProvider = tagDatabaseProvider;
  }

  @Override
  public DebugActions get() {
    // Each call asks every provider again, so whether the Application, GeolocationService and
    // TagDatabase are shared or fresh depends on how the providers are scoped. Arguments keep the
    // constructor's order.
    return newInstance(
        applicationProvider.get(), geolocationServiceProvider.get(), tagDatabaseProvider.get());
  }

  public static DebugActions_Factory create(
      Provider<Application> applicationProvider,
      Provider<GeolocationService> geolocationServiceProvider,
      Provider<TagDatabase> tagDatabaseProvider) {
    return new DebugActions_Factory(
        applicationProvider, geolocationServiceProvider, tagDatabaseProvider);
  }

  public static DebugActions newInstance(
      Application application, GeolocationService geolocationService, TagDatabase tagDatabase) {
    return new DebugActions(application, geolocationService, tagDatabase);
  }
}

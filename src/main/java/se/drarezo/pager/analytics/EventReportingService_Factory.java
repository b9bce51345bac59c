/*
 * Builds EventReportingService objects for Dagger from a single Application provider.
 */
package se.drarezo.pager.analytics;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventReportingService_Factory implements Factory<EventReportingService> {
  private final Provider<Application> applicationProvider;

  public EventReportingService_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public EventReportingService get() {
    // Nothing is cached here: each call asks the provider for the Application and constructs a new
    // service.
    return newInstance(applicationProvider.get());
  }

  public static EventReportingService_Factory create(Provider<Application> applicationProvider) {
    return new EventReportingService_Factory(applicationProvider);
  }

  /**
   * Static path for callers that already hold the Application and do not need a Provider.
   */
  public static EventReportingService newInstance(Application application) {
    return new EventReportingService(application);
  }
}

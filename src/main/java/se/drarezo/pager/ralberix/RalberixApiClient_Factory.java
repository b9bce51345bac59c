package se.drarezo.pager.ralberix;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for RalberixApiClient. Each get() call builds a new client, so any sharing depends
 * on how the component scopes it.
 */
public final class RalberixApiClient_Factory implements Factory<RalberixApiClient> {
  private final Provider<Application> applicationProvider;

  public RalberixApiClient_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public RalberixApiClient get() {
    return newInstance(applicationProvider.get());
  }

  public static RalberixApiClient_Factory create(Provider<Application> applicationProvider) {
    return new RalberixApiClient_Factory(applicationProvider);
  }

  public static RalberixApiClient newInstance(Application application) {
    return new RalberixApiClient(application);
  }
}

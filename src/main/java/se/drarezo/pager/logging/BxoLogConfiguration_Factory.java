/*
 * Builds BxoLogConfiguration objects for Dagger from a provider of the Application. create only
 * wraps the provider. Each get call asks the provider for the Application and passes it to
 * newInstance, so every get returns a new configuration.
 */
package se.drarezo.pager.logging;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BxoLogConfiguration_Factory implements Factory<BxoLogConfiguration> {
  private final Provider<Application> applicationProvider;

  public BxoLogConfiguration_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BxoLogConfiguration get() {
    // The provider is asked again on every call, so it decides whether the Application is shared.
    return newInstance(applicationProvider.get());
  }

  public static BxoLogConfiguration_Factory create(Provider<Application> applicationProvider) {
    return new BxoLogConfiguration_Factory(applicationProvider);
  }

  public static BxoLogConfiguration newInstance(Application application) {
    return new BxoLogConfiguration(application);
  }
}

/*
 * Builds KnoxLicenseManager objects for Dagger from an Application and an IBxoLog. get reads both
 * providers on every call and forwards to newInstance, so each get constructs a new manager.
 * newInstance also builds one from values the caller already holds.
 */
package se.drarezo.pager.samsung;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class KnoxLicenseManager_Factory implements Factory<KnoxLicenseManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  public KnoxLicenseManager_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
  }

  @Override
  public KnoxLicenseManager get() {
    return newInstance(applicationProvider.get(), logProvider.get());
  }

  public static KnoxLicenseManager_Factory create(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider) {
    return new KnoxLicenseManager_Factory(applicationProvider, logProvider);
  }

  public static KnoxLicenseManager newInstance(Application application, IBxoLog log) {
    return new KnoxLicenseManager(application, log);
  }
}

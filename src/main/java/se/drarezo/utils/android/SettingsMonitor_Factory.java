/*
 * Dagger factory for SettingsMonitor with the same shape as its PrefsMonitor counterpart: it
 * stores an application provider and a log provider, and each get call reads both and hands them
 * to newInstance.
 */
package se.drarezo.utils.android;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class SettingsMonitor_Factory implements Factory<SettingsMonitor> {
  private final Provider<Application> applicationProvider;
  private final Provider<IBxoLog> logProvider;

  public SettingsMonitor_Factory(
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
  }

  @Override
  public SettingsMonitor get() {
    // Both providers are read on every call, so nothing is cached here and each call constructs a
    // new SettingsMonitor.
    return newInstance(applicationProvider.get(), logProvider.get());
  }

  public static SettingsMonitor_Factory create(
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider) {
    return new SettingsMonitor_Factory(applicationProvider, logProvider);
  }

  public static SettingsMonitor newInstance(Application application, IBxoLog logProvider) {
    return new SettingsMonitor(application, logProvider);
  }
}

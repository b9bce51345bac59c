/*
 * Builds a GeolocationService from an Application, a SettingsMonitor and an IBxoLog. get()
 * resolves the three providers when it is called and passes the values to newInstance, which calls
 * the constructor. create and the constructor only store the providers.
 */
package se.drarezo.pager.geolocation;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class GeolocationService_Factory implements Factory<GeolocationService> {
  private final Provider<Application> applicationProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<IBxoLog> logProvider;

  public GeolocationService_Factory(Provider<Application> applicationProvider,
      Provider<SettingsMonitor> settingsMonitorProvider, Provider<IBxoLog> logProvider) {
    this.applicationProvider = applicationProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.logProvider = logProvider;
  }

  @Override
  public GeolocationService get() {
    // Each get() pulls values from the providers and constructs a new GeolocationService, so any
    // single-instance behaviour must come from whatever wraps this factory.
    return newInstance(applicationProvider.get(), settingsMonitorProvider.get(), logProvider.get());
  }

  public static GeolocationService_Factory create(Provider<Application> applicationProvider,
      Provider<SettingsMonitor> settingsMonitorProvider, Provider<IBxoLog> logProvider) {
    return new GeolocationService_Factory(applicationProvider, settingsMonitorProvider, logProvider);
  }

  public static GeolocationService newInstance(Application application,
      SettingsMonitor settingsMonitor, IBxoLog log) {
    return new GeolocationService(application, settingsMonitor, log);
  }
}

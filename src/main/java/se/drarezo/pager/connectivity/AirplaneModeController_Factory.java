/*
 * Builds AirplaneModeController objects from two providers, one for the Application and one for
 * the log. get() asks both providers for a value at the moment of the call and hands them to
 * newInstance, so every call yields a new controller. The constructor and create only store the
 * providers.
 */
package se.drarezo.pager.connectivity;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AirplaneModeController_Factory implements Factory<AirplaneModeController> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  public AirplaneModeController_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
  }

  @Override
  public AirplaneModeController get() {
    return newInstance(applicationProvider.get(), logProvider.get());
  }

  public static AirplaneModeController_Factory create(
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider) {
    return new AirplaneModeController_Factory(applicationProvider, logProvider);
  }

  public static AirplaneModeController newInstance(Application application, IBxoLog log) {
    return new AirplaneModeController(application, log);
  }
}

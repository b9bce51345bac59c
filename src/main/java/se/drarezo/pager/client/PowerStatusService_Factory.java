/*
 * Dagger factory for PowerStatusService, taking the Application, a log and an
 * ApplicationActivityContext. Each get() call resolves the three Providers in that order and
 * passes them to newInstance(), which builds a new service. create() only keeps the Providers for
 * later.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class PowerStatusService_Factory implements Factory<PowerStatusService> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<ApplicationActivityContext> applicationActivityContextProvider;

  public PowerStatusService_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider,
      Provider<ApplicationActivityContext> applicationActivityContextProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.applicationActivityContextProvider = applicationActivityContextProvider;
  }

  @Override
  public PowerStatusService get() {
    // The ApplicationActivityContext is requested at the moment the service is built, not when the
    // factory is created.
    return newInstance(applicationProvider.get(), logProvider.get(), applicationActivityContextProvider.get());
  }

  public static PowerStatusService_Factory create(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider,
      Provider<ApplicationActivityContext> applicationActivityContextProvider) {
    return new PowerStatusService_Factory(applicationProvider, logProvider, applicationActivityContextProvider);
  }

  public static PowerStatusService newInstance(Application application, IBxoLog log,
      ApplicationActivityContext applicationActivityContext) {
    return new PowerStatusService(application, log, applicationActivityContext);
  }
}

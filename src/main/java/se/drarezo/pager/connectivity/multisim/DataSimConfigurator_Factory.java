/*
 * Builds DataSimConfigurator objects for Dagger from three providers: the Application, an IBxoLog
 * and a TelephonyReinitializingService. create wraps the providers once. Each get call asks every
 * provider for a value and passes the three to newInstance, which runs the constructor, so every
 * get returns a new object.
 */
package se.drarezo.pager.connectivity.multisim;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataSimConfigurator_Factory implements Factory<DataSimConfigurator> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<TelephonyReinitializingService> serviceProvider;

  public DataSimConfigurator_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<TelephonyReinitializingService> serviceProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public DataSimConfigurator get() {
    // Providers are read in constructor order on each call. A provider that hands out a shared
    // instance gives that same dependency to every configurator.
    return newInstance(applicationProvider.get(), logProvider.get(), serviceProvider.get());
  }

  public static DataSimConfigurator_Factory create(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<TelephonyReinitializingService> serviceProvider) {
    return new DataSimConfigurator_Factory(applicationProvider, logProvider, serviceProvider);
  }

  public static DataSimConfigurator newInstance(Application application, IBxoLog log,
      TelephonyReinitializingService service) {
    return new DataSimConfigurator(application, log, service);
  }
}

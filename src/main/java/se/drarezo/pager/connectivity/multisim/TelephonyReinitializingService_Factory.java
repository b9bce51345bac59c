/*
 * Builds TelephonyReinitializingService objects for Dagger from an Application provider, an
 * IBxoLog provider and an AirplaneModeController provider. The constructor or create stores the
 * providers, and they are only read inside get. Dependencies are therefore resolved once per get
 * call, and newInstance turns them into a new service.
 */
package se.drarezo.pager.connectivity.multisim;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.connectivity.AirplaneModeController;
import se.drarezo.utils.logging.IBxoLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TelephonyReinitializingService_Factory implements Factory<TelephonyReinitializingService> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<AirplaneModeController> controllerProvider;

  public TelephonyReinitializingService_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<AirplaneModeController> controllerProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public TelephonyReinitializingService get() {
    return newInstance(applicationProvider.get(), logProvider.get(), controllerProvider.get());
  }

  public static TelephonyReinitializingService_Factory create(
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<AirplaneModeController> controllerProvider) {
    return new TelephonyReinitializingService_Factory(applicationProvider, logProvider, controllerProvider);
  }

  public static TelephonyReinitializingService newInstance(Application application, IBxoLog log,
      AirplaneModeController controller) {
    // newInstance can also be called directly with ready values, bypassing the providers; the
    // arguments go to the constructor in the order application, log, controller.
    return new TelephonyReinitializingService(application, log, controller);
  }
}

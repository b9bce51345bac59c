/*
 * Builds AirplaneModeWatchingService objects from four providers: the Application, the log, the
 * local alarm manager and an AirplaneModeController. The constructor and create only store the
 * providers. They are queried inside get(), which passes their values to newInstance and so
 * constructs a new service on each call.
 */
package se.drarezo.pager.connectivity;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.LocalAlarmManager;
import se.drarezo.utils.logging.IBxoLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AirplaneModeWatchingService_Factory implements Factory<AirplaneModeWatchingService> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<LocalAlarmManager> alarmManagerProvider;

  // Any Provider of AirplaneModeController fits here, including an AirplaneModeController_Factory,
  // in which case each get() of this factory also builds a fresh controller.
  private final Provider<AirplaneModeController> controllerProvider;

  public AirplaneModeWatchingService_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<LocalAlarmManager> alarmManagerProvider,
      Provider<AirplaneModeController> controllerProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public AirplaneModeWatchingService get() {
    return newInstance(applicationProvider.get(), logProvider.get(), alarmManagerProvider.get(), controllerProvider.get());
  }

  public static AirplaneModeWatchingService_Factory create(
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<LocalAlarmManager> alarmManagerProvider,
      Provider<AirplaneModeController> controllerProvider) {
    return new AirplaneModeWatchingService_Factory(applicationProvider, logProvider, alarmManagerProvider, controllerProvider);
  }

  public static AirplaneModeWatchingService newInstance(Application application, IBxoLog log,
      LocalAlarmManager alarmManager, AirplaneModeController controller) {
    // The argument order application, log, alarmManager, controller must match the service
    // constructor's parameter order.
    return new AirplaneModeWatchingService(application, log, alarmManager, controller);
  }
}

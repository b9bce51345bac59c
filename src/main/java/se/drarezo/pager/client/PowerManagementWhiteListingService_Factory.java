/*
 * Supplies PowerManagementWhiteListingService objects to Dagger, built from the Application, a
 * log, the system PowerManager and a LocalAlarmManager. create() wraps the four Providers. get()
 * resolves them in constructor order on every call and hands them to newInstance(). The
 * PowerManager arrives through a Provider like any other dependency, so the service gets whatever
 * the component binds for that type, the same type PagerService also has injected.
 */
package se.drarezo.pager.client;

import android.app.Application;
import android.os.PowerManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class PowerManagementWhiteListingService_Factory implements Factory<PowerManagementWhiteListingService> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<LocalAlarmManager> localAlarmManagerProvider;

  public PowerManagementWhiteListingService_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<PowerManager> powerManagerProvider,
      Provider<LocalAlarmManager> localAlarmManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.localAlarmManagerProvider = localAlarmManagerProvider;
  }

  @Override
  public PowerManagementWhiteListingService get() {
    // Four values are fetched in order: application, log, power manager, local alarm manager.
    return newInstance(applicationProvider.get(), logProvider.get(), powerManagerProvider.get(), localAlarmManagerProvider.get());
  }

  public static PowerManagementWhiteListingService_Factory create(
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<PowerManager> powerManagerProvider,
      Provider<LocalAlarmManager> localAlarmManagerProvider) {
    return new PowerManagementWhiteListingService_Factory(applicationProvider, logProvider, powerManagerProvider, localAlarmManagerProvider);
  }

  public static PowerManagementWhiteListingService newInstance(Application application, IBxoLog log,
      PowerManager powerManager, LocalAlarmManager localAlarmManager) {
    return new PowerManagementWhiteListingService(application, log, powerManager, localAlarmManager);
  }
}

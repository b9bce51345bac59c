/*
 * Produces AndroidSchedulerService instances for Dagger from providers of the application, alarm
 * manager, power manager and log. get() resolves the four providers each time it runs and passes
 * them to newInstance, which calls the service constructor in that order. Keeping one shared
 * scheduler is left to the component, since this factory creates a fresh object on every get().
 */
package se.drarezo.pager.client;

import android.app.AlarmManager;
import android.app.Application;
import android.os.PowerManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class AndroidSchedulerService_Factory implements Factory<AndroidSchedulerService> {
  private final Provider<Application> applicationProvider;

  private final Provider<AlarmManager> alarmManagerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<IBxoLog> logProvider;

  public AndroidSchedulerService_Factory(Provider<Application> applicationProvider,
      Provider<AlarmManager> alarmManagerProvider, Provider<PowerManager> powerManagerProvider,
      Provider<IBxoLog> logProvider) {
    this.applicationProvider = applicationProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.logProvider = logProvider;
  }

  @Override
  public AndroidSchedulerService get() {
    return newInstance(applicationProvider.get(), alarmManagerProvider.get(), powerManagerProvider.get(), logProvider.get());
  }

  public static AndroidSchedulerService_Factory create(
      Provider<Application> applicationProvider, Provider<AlarmManager> alarmManagerProvider,
      Provider<PowerManager> powerManagerProvider, Provider<IBxoLog> logProvider) {
    return new AndroidSchedulerService_Factory(applicationProvider, alarmManagerProvider, powerManagerProvider, logProvider);
  }

  public static AndroidSchedulerService newInstance(Application application,
      AlarmManager alarmManager, PowerManager powerManager, IBxoLog log) {
    // The log is only handed to the constructor, which uses it once to note when the device brand
    // gets the constant wake lock.
    return new AndroidSchedulerService(application, alarmManager, powerManager, log);
  }
}

/*
 * Dagger factory for PermissionRequestingService, which needs the Application, a log and a
 * LocalAlarmManager. create() stores the three Providers. get() resolves them in that order on
 * each call and forwards them to newInstance(), which is the only caller of the constructor. Code
 * that already holds the three objects can call newInstance() directly.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class PermissionRequestingService_Factory implements Factory<PermissionRequestingService> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<LocalAlarmManager> localAlarmManagerProvider;

  public PermissionRequestingService_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<LocalAlarmManager> localAlarmManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.localAlarmManagerProvider = localAlarmManagerProvider;
  }

  @Override
  public PermissionRequestingService get() {
    // Each call builds a new service object from freshly requested dependencies.
    return newInstance(applicationProvider.get(), logProvider.get(), localAlarmManagerProvider.get());
  }

  public static PermissionRequestingService_Factory create(
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<LocalAlarmManager> localAlarmManagerProvider) {
    return new PermissionRequestingService_Factory(applicationProvider, logProvider, localAlarmManagerProvider);
  }

  public static PermissionRequestingService newInstance(Application application, IBxoLog log,
      LocalAlarmManager localAlarmManager) {
    return new PermissionRequestingService(application, log, localAlarmManager);
  }
}

/*
 * Builds DeviceAdminService objects for Dagger from an Application provider and an IBxoLog
 * provider.
 */
package se.drarezo.pager.admin;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class DeviceAdminService_Factory implements Factory<DeviceAdminService> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  public DeviceAdminService_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
  }

  @Override
  public DeviceAdminService get() {
    // Each get() fetches the Application and then the log, and calls the constructor. Nothing is
    // kept here, so each call yields a distinct DeviceAdminService.
    return newInstance(applicationProvider.get(), logProvider.get());
  }

  public static DeviceAdminService_Factory create(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider) {
    return new DeviceAdminService_Factory(applicationProvider, logProvider);
  }

  /**
   * Lets a caller that already holds both values build the service without providers, passing them
   * in constructor order.
   */
  public static DeviceAdminService newInstance(Application application, IBxoLog log) {
    return new DeviceAdminService(application, log);
  }
}

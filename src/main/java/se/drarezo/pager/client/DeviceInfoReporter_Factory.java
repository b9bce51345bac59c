/*
 * Builds DeviceInfoReporter instances for Dagger from providers of the application, log, flex
 * client provider and scheduler service. get() resolves the four providers at call time and feeds
 * them through newInstance to the reporter constructor in that order. create and newInstance are
 * static entry points for building the factory or a reporter directly.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

public final class DeviceInfoReporter_Factory implements Factory<DeviceInfoReporter> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<FlexClientProvider> flexClientProvider;

  private final Provider<ISchedulerService> schedulerServiceProvider;

  public DeviceInfoReporter_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<FlexClientProvider> flexClientProvider,
      Provider<ISchedulerService> schedulerServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.flexClientProvider = flexClientProvider;
    this.schedulerServiceProvider = schedulerServiceProvider;
  }

  @Override
  public DeviceInfoReporter get() {
    // The scheduler comes from an ISchedulerService provider, so the component's binding decides
    // which implementation the reporter gets and whether it is shared.
    return newInstance(applicationProvider.get(), logProvider.get(), flexClientProvider.get(), schedulerServiceProvider.get());
  }

  public static DeviceInfoReporter_Factory create(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<FlexClientProvider> flexClientProvider,
      Provider<ISchedulerService> schedulerServiceProvider) {
    return new DeviceInfoReporter_Factory(applicationProvider, logProvider, flexClientProvider, schedulerServiceProvider);
  }

  public static DeviceInfoReporter newInstance(Application application, IBxoLog log,
      FlexClientProvider flexClient, ISchedulerService scheduler) {
    return new DeviceInfoReporter(application, log, flexClient, scheduler);
  }
}

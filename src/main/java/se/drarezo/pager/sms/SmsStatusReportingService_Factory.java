/*
 * Builds SmsStatusReportingService instances for Dagger from a FlexClientProvider provider and a
 * scheduler service provider. Each get call resolves both and calls the service constructor
 * through newInstance.
 */
package se.drarezo.pager.sms;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.utils.scheduler.ISchedulerService;

public final class SmsStatusReportingService_Factory implements Factory<SmsStatusReportingService> {
  /**
   * Unlike the other fields, this one lacks a Provider suffix, yet it still holds a Provider of
   * FlexClientProvider rather than the object itself.
   */
  private final Provider<FlexClientProvider> flexClientProvider;

  private final Provider<ISchedulerService> schedulerServiceProvider;

  public SmsStatusReportingService_Factory(Provider<FlexClientProvider> flexClientProvider,
      Provider<ISchedulerService> schedulerServiceProvider) {
    this.flexClientProvider = flexClientProvider;
    this.schedulerServiceProvider = schedulerServiceProvider;
  }

  @Override
  public SmsStatusReportingService get() {
    return newInstance(flexClientProvider.get(), schedulerServiceProvider.get());
  }

  public static SmsStatusReportingService_Factory create(
      Provider<FlexClientProvider> flexClientProvider,
      Provider<ISchedulerService> schedulerServiceProvider) {
    return new SmsStatusReportingService_Factory(flexClientProvider, schedulerServiceProvider);
  }

  /**
   * Constructs the service from resolved values in constructor order.
   */
  public static SmsStatusReportingService newInstance(FlexClientProvider flexClientProvider,
      ISchedulerService schedulerService) {
    return new SmsStatusReportingService(flexClientProvider, schedulerService);
  }
}

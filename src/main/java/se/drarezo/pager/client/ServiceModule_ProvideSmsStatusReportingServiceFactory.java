package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.sms.SmsStatusReportingService;

/**
 * Supplies the SmsStatusReportingService binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideSmsStatusReportingServiceFactory implements Factory<IStartable> {
  private final Provider<SmsStatusReportingService> serviceProvider;

  public ServiceModule_ProvideSmsStatusReportingServiceFactory(Provider<SmsStatusReportingService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideSmsStatusReportingService(serviceProvider.get());
  }

  public static ServiceModule_ProvideSmsStatusReportingServiceFactory create(Provider<SmsStatusReportingService> serviceProvider) {
    return new ServiceModule_ProvideSmsStatusReportingServiceFactory(serviceProvider);
  }

  public static IStartable provideSmsStatusReportingService(SmsStatusReportingService service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideSmsStatusReportingService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

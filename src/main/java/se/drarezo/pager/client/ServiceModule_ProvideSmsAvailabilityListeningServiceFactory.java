package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.sms.SmsAvailabilityListeningService;

/**
 * Supplies the SmsAvailabilityListeningService binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideSmsAvailabilityListeningServiceFactory implements Factory<IStartable> {
  private final Provider<SmsAvailabilityListeningService> serviceProvider;

  public ServiceModule_ProvideSmsAvailabilityListeningServiceFactory(Provider<SmsAvailabilityListeningService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideSmsAvailabilityListeningService(serviceProvider.get());
  }

  public static ServiceModule_ProvideSmsAvailabilityListeningServiceFactory create(Provider<SmsAvailabilityListeningService> serviceProvider) {
    return new ServiceModule_ProvideSmsAvailabilityListeningServiceFactory(serviceProvider);
  }

  public static IStartable provideSmsAvailabilityListeningService(SmsAvailabilityListeningService service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideSmsAvailabilityListeningService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

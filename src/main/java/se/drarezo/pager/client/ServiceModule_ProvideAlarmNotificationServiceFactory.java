/*
 * Adds AlarmNotificationService to the IStartable set. get resolves the provider each time and
 * passes the result through the module method.
 */
package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class ServiceModule_ProvideAlarmNotificationServiceFactory
    implements Factory<IStartable> {
  private final Provider<AlarmNotificationService> serviceProvider;

  public ServiceModule_ProvideAlarmNotificationServiceFactory(Provider<AlarmNotificationService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideAlarmNotificationService(serviceProvider.get());
  }

  public static ServiceModule_ProvideAlarmNotificationServiceFactory create(Provider<AlarmNotificationService> serviceProvider) {
    return new ServiceModule_ProvideAlarmNotificationServiceFactory(serviceProvider);
  }

  /**
   * The static form lets callers skip the provider. Because the module method returns its
   * argument, the check fails only when the argument is null.
   */
  public static IStartable provideAlarmNotificationService(AlarmNotificationService service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideAlarmNotificationService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

/**
 * Supplies the DisconnectedAlarmService binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideDisconnectedAlarmServiceFactory implements Factory<IStartable> {
  private final Provider<DisconnectedAlarmService> serviceProvider;

  public ServiceModule_ProvideDisconnectedAlarmServiceFactory(Provider<DisconnectedAlarmService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideDisconnectedAlarmService(serviceProvider.get());
  }

  public static ServiceModule_ProvideDisconnectedAlarmServiceFactory create(Provider<DisconnectedAlarmService> serviceProvider) {
    return new ServiceModule_ProvideDisconnectedAlarmServiceFactory(serviceProvider);
  }

  public static IStartable provideDisconnectedAlarmService(DisconnectedAlarmService service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideDisconnectedAlarmService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

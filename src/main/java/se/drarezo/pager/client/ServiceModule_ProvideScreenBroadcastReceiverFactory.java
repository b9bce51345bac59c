package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

/**
 * Supplies the ScreenBroadcastReceiver binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideScreenBroadcastReceiverFactory implements Factory<IStartable> {
  private final Provider<ScreenBroadcastReceiver> serviceProvider;

  public ServiceModule_ProvideScreenBroadcastReceiverFactory(Provider<ScreenBroadcastReceiver> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideScreenBroadcastReceiver(serviceProvider.get());
  }

  public static ServiceModule_ProvideScreenBroadcastReceiverFactory create(Provider<ScreenBroadcastReceiver> serviceProvider) {
    return new ServiceModule_ProvideScreenBroadcastReceiverFactory(serviceProvider);
  }

  public static IStartable provideScreenBroadcastReceiver(ScreenBroadcastReceiver service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideScreenBroadcastReceiver(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

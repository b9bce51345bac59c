package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.login.AutoLogoutService;

/**
 * Supplies the AutoLogoutService binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideAutoLogoutServiceFactory implements Factory<IStartable> {
  private final Provider<AutoLogoutService> serviceProvider;

  public ServiceModule_ProvideAutoLogoutServiceFactory(Provider<AutoLogoutService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideAutoLogoutService(serviceProvider.get());
  }

  public static ServiceModule_ProvideAutoLogoutServiceFactory create(Provider<AutoLogoutService> serviceProvider) {
    return new ServiceModule_ProvideAutoLogoutServiceFactory(serviceProvider);
  }

  public static IStartable provideAutoLogoutService(AutoLogoutService service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideAutoLogoutService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

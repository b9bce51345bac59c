package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.sip.SipHandler;

/**
 * Supplies the SipHandler binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideSipHandlerFactory implements Factory<IStartable> {
  private final Provider<SipHandler> serviceProvider;

  public ServiceModule_ProvideSipHandlerFactory(Provider<SipHandler> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideSipHandler(serviceProvider.get());
  }

  public static ServiceModule_ProvideSipHandlerFactory create(Provider<SipHandler> serviceProvider) {
    return new ServiceModule_ProvideSipHandlerFactory(serviceProvider);
  }

  public static IStartable provideSipHandler(SipHandler service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideSipHandler(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

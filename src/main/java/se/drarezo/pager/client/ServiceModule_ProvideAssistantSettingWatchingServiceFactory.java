package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.connectivity.AssistantSettingWatchingService;

/**
 * Supplies the AssistantSettingWatchingService binding as an IStartable, asking the provider again on every get().
 */
public final class ServiceModule_ProvideAssistantSettingWatchingServiceFactory implements Factory<IStartable> {
  private final Provider<AssistantSettingWatchingService> serviceProvider;

  public ServiceModule_ProvideAssistantSettingWatchingServiceFactory(Provider<AssistantSettingWatchingService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideAssistantSettingWatchingService(serviceProvider.get());
  }

  public static ServiceModule_ProvideAssistantSettingWatchingServiceFactory create(Provider<AssistantSettingWatchingService> serviceProvider) {
    return new ServiceModule_ProvideAssistantSettingWatchingServiceFactory(serviceProvider);
  }

  public static IStartable provideAssistantSettingWatchingService(AssistantSettingWatchingService service) {
    return Preconditions.checkNotNull(
        ServiceModule.provideAssistantSettingWatchingService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

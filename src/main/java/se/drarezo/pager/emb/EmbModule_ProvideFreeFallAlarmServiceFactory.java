/*
 * Feeds FreeFallAlarmService into the IStartable set. get() asks the stored provider for the
 * service and routes it through EmbModule.freeFallAlarmService before returning it.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class EmbModule_ProvideFreeFallAlarmServiceFactory implements Factory<IStartable> {
  private final Provider<FreeFallAlarmService> serviceProvider;

  public EmbModule_ProvideFreeFallAlarmServiceFactory(
      Provider<FreeFallAlarmService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideFreeFallAlarmService(serviceProvider.get());
  }

  public static EmbModule_ProvideFreeFallAlarmServiceFactory create(
      Provider<FreeFallAlarmService> serviceProvider) {
    return new EmbModule_ProvideFreeFallAlarmServiceFactory(serviceProvider);
  }

  public static IStartable provideFreeFallAlarmService(FreeFallAlarmService service) {
    // The module method only upcasts, so this check fails only if it is passed a null service. In
    // that case a NullPointerException with the message below is thrown.
    return Preconditions.checkNotNull(
        EmbModule.freeFallAlarmService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Turns PreAlarmService into an IStartable for the multibound set. The conversion lives in the
 * static preAlarmService, so it can also be called without a factory instance.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class EmbModule_PreAlarmServiceFactory implements Factory<IStartable> {
  private final Provider<PreAlarmService> serviceProvider;

  public EmbModule_PreAlarmServiceFactory(Provider<PreAlarmService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return preAlarmService(serviceProvider.get());
  }

  public static EmbModule_PreAlarmServiceFactory create(Provider<PreAlarmService> serviceProvider) {
    return new EmbModule_PreAlarmServiceFactory(serviceProvider);
  }

  public static IStartable preAlarmService(PreAlarmService service) {
    // A null from EmbModule.preAlarmService fails here with a NullPointerException that carries
    // the message below, instead of reaching callers.
    return Preconditions.checkNotNull(
        EmbModule.preAlarmService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Puts TimerAlarmService into the IStartable set. get() resolves the service from the stored
 * provider and returns it through the static timerAlarmService, which wraps
 * EmbModule.timerAlarmService.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class EmbModule_TimerAlarmServiceFactory implements Factory<IStartable> {
  private final Provider<TimerAlarmService> serviceProvider;

  public EmbModule_TimerAlarmServiceFactory(Provider<TimerAlarmService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return timerAlarmService(serviceProvider.get());
  }

  public static EmbModule_TimerAlarmServiceFactory create(
      Provider<TimerAlarmService> serviceProvider) {
    return new EmbModule_TimerAlarmServiceFactory(serviceProvider);
  }

  public static IStartable timerAlarmService(TimerAlarmService service) {
    // Guards the set against null: a null from the module method raises a NullPointerException
    // with this message.
    return Preconditions.checkNotNull(
        EmbModule.timerAlarmService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

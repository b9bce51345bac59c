/*
 * Wraps the AlarmButtonService provider so the component can add the service to the IStartable
 * set. get() forwards each resolved instance through EmbModule.alarmButtonService.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class EmbModule_ProvideAlarmButtonServiceFactory implements Factory<IStartable> {
  private final Provider<AlarmButtonService> serviceProvider;

  public EmbModule_ProvideAlarmButtonServiceFactory(Provider<AlarmButtonService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideAlarmButtonService(serviceProvider.get());
  }

  public static EmbModule_ProvideAlarmButtonServiceFactory create(
      Provider<AlarmButtonService> serviceProvider) {
    return new EmbModule_ProvideAlarmButtonServiceFactory(serviceProvider);
  }

  /**
   * Delegates to EmbModule.alarmButtonService even though this method's name differs from it. The
   * null check turns a null result into a NullPointerException.
   */
  public static IStartable provideAlarmButtonService(AlarmButtonService service) {
    return Preconditions.checkNotNull(
        EmbModule.alarmButtonService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

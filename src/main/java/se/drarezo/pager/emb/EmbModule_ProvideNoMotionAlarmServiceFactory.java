/*
 * Adds NoMotionAlarmService to the IStartable set. get() resolves the service and passes it
 * through EmbModule.noMotionAlarmService, and create builds the factory from a provider.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class EmbModule_ProvideNoMotionAlarmServiceFactory implements Factory<IStartable> {
  private final Provider<NoMotionAlarmService> serviceProvider;

  public EmbModule_ProvideNoMotionAlarmServiceFactory(
      Provider<NoMotionAlarmService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideNoMotionAlarmService(serviceProvider.get());
  }

  public static EmbModule_ProvideNoMotionAlarmServiceFactory create(
      Provider<NoMotionAlarmService> serviceProvider) {
    return new EmbModule_ProvideNoMotionAlarmServiceFactory(serviceProvider);
  }

  public static IStartable provideNoMotionAlarmService(NoMotionAlarmService service) {
    // checkNotNull passes a non-null service through untouched and throws a NullPointerException
    // with this message on null, so the set never holds a null entry.
    return Preconditions.checkNotNull(
        EmbModule.noMotionAlarmService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

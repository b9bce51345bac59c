/*
 * Supplies TiltAlarmService as an IStartable set member. get() resolves the service and hands it
 * to EmbModule.tiltAlarmService, and create builds the factory from a provider.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class EmbModule_ProvideTiltAlarmServiceFactory implements Factory<IStartable> {
  private final Provider<TiltAlarmService> serviceProvider;

  public EmbModule_ProvideTiltAlarmServiceFactory(Provider<TiltAlarmService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideTiltAlarmService(serviceProvider.get());
  }

  public static EmbModule_ProvideTiltAlarmServiceFactory create(
      Provider<TiltAlarmService> serviceProvider) {
    return new EmbModule_ProvideTiltAlarmServiceFactory(serviceProvider);
  }

  public static IStartable provideTiltAlarmService(TiltAlarmService service) {
    // The module method returns its argument unchanged, and this check throws a
    // NullPointerException with the message below if that argument is null.
    return Preconditions.checkNotNull(
        EmbModule.tiltAlarmService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

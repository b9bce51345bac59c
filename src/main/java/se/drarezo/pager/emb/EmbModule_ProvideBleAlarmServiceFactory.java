/*
 * Contributes BleAlarmService to the IStartable set. The stored provider is queried on each get,
 * and the result goes through EmbModule.bleAlarmService, which returns it unchanged.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class EmbModule_ProvideBleAlarmServiceFactory implements Factory<IStartable> {
  private final Provider<BleAlarmService> serviceProvider;

  public EmbModule_ProvideBleAlarmServiceFactory(Provider<BleAlarmService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideBleAlarmService(serviceProvider.get());
  }

  public static EmbModule_ProvideBleAlarmServiceFactory create(
      Provider<BleAlarmService> serviceProvider) {
    return new EmbModule_ProvideBleAlarmServiceFactory(serviceProvider);
  }

  public static IStartable provideBleAlarmService(BleAlarmService service) {
    // checkNotNull returns its argument when it is non-null and throws a NullPointerException with
    // the given message otherwise.
    return Preconditions.checkNotNull(
        EmbModule.bleAlarmService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

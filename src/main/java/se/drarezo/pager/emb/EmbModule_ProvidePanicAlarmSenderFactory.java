/*
 * Adds PanicAlarmSender to the IStartable set. The same type is also injected into
 * AlarmButtonService and BleAlarmService, so it acts both as a startable member and as a
 * dependency of other services.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class EmbModule_ProvidePanicAlarmSenderFactory implements Factory<IStartable> {
  private final Provider<PanicAlarmSender> serviceProvider;

  public EmbModule_ProvidePanicAlarmSenderFactory(Provider<PanicAlarmSender> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return providePanicAlarmSender(serviceProvider.get());
  }

  public static EmbModule_ProvidePanicAlarmSenderFactory create(
      Provider<PanicAlarmSender> serviceProvider) {
    return new EmbModule_ProvidePanicAlarmSenderFactory(serviceProvider);
  }

  public static IStartable providePanicAlarmSender(PanicAlarmSender sender) {
    // Rejects a null from EmbModule.panicAlarmSender with a NullPointerException carrying this
    // message; a non-null sender is returned unchanged.
    return Preconditions.checkNotNull(
        EmbModule.panicAlarmSender(sender),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

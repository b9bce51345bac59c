/*
 * Supplies the AutoAlarmShortcutService entry of the IStartable set. get() resolves the service,
 * passes it through EmbModule.autoAlarmShortcutService and returns the result.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class EmbModule_AutoAlarmShortcutServiceFactory implements Factory<IStartable> {
  private final Provider<AutoAlarmShortcutService> serviceProvider;

  public EmbModule_AutoAlarmShortcutServiceFactory(
      Provider<AutoAlarmShortcutService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return autoAlarmShortcutService(serviceProvider.get());
  }

  public static IStartable autoAlarmShortcutService(AutoAlarmShortcutService service) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // method returns null, so a null never enters the set.
    return Preconditions.checkNotNull(
        EmbModule.autoAlarmShortcutService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EmbModule_AutoAlarmShortcutServiceFactory create(
      Provider<AutoAlarmShortcutService> serviceProvider) {
    return new EmbModule_AutoAlarmShortcutServiceFactory(serviceProvider);
  }
}

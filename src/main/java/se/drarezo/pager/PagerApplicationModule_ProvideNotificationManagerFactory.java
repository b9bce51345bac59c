/*
 * Hands NotificationManager handles to the graph by calling provideNotificationManager on the
 * stored module.
 */
package se.drarezo.pager;

import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvideNotificationManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public NotificationManager get() {
    // Calls through every time; whether callers share one manager is decided outside this class.
    return provideNotificationManager(module);
  }

  public static PagerApplicationModule_ProvideNotificationManagerFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_ProvideNotificationManagerFactory(module);
  }

  public static NotificationManager provideNotificationManager(PagerApplicationModule instance) {
    // A null lookup result is turned into a NullPointerException with the stated message, so
    // consumers may assume non-null.
    return Preconditions.checkNotNull(instance.provideNotificationManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

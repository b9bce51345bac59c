/*
 * Exposes the module's alarm-manager lookup as a Factory<AlarmManager>.
 */
package se.drarezo.pager;

import android.app.AlarmManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvideAlarmManagerFactory implements Factory<AlarmManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvideAlarmManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public AlarmManager get() {
    // Calls the module on every get(); this class stores only the module.
    return provideAlarmManager(module);
  }

  public static PagerApplicationModule_ProvideAlarmManagerFactory create(PagerApplicationModule module) {
    return new PagerApplicationModule_ProvideAlarmManagerFactory(module);
  }

  public static AlarmManager provideAlarmManager(PagerApplicationModule instance) {
    // A null from getSystemService(ALARM_SERVICE) becomes a NullPointerException with the given
    // message instead of a null injection.
    return Preconditions.checkNotNull(instance.provideAlarmManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

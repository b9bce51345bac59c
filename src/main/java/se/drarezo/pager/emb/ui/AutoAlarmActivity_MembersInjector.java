/*
 * Fills the dependency fields of an AutoAlarmActivity from six Dagger providers. injectMembers
 * resolves each provider when it is called and hands the value to a static setter. The container
 * and log go through AbstractPagerActivity_MembersInjector, because those fields belong to the
 * pager activity base. The state, vibrator, alarm sender and preferences go through the setters in
 * this class. The constructor and create only store the providers, so nothing is resolved until
 * injectMembers runs.
 */
package se.drarezo.pager.emb.ui;

import android.content.SharedPreferences;
import android.os.Vibrator;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.emb.EmbState;
import se.drarezo.pager.emb.PanicAlarmSender;
import se.drarezo.pager.ui.AbstractPagerActivity_MembersInjector;
import se.drarezo.pager.ui.impl.PausableComponentContainer;
import se.drarezo.utils.logging.IBxoLog;

public final class AutoAlarmActivity_MembersInjector implements MembersInjector<AutoAlarmActivity> {
  private final Provider<PausableComponentContainer> containerProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  private final Provider<EmbState> stateProvider;

  private final Provider<Vibrator> vibratorProvider;

  private final Provider<PanicAlarmSender> alarmSenderProvider;

  private final Provider<SharedPreferences> prefsProvider;

  public AutoAlarmActivity_MembersInjector(Provider<PausableComponentContainer> containerProvider,
      Provider<IBxoLog> bxoLogProvider, Provider<EmbState> stateProvider,
      Provider<Vibrator> vibratorProvider, Provider<PanicAlarmSender> alarmSenderProvider,
      Provider<SharedPreferences> prefsProvider) {
    this.containerProvider = containerProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.stateProvider = stateProvider;
    this.vibratorProvider = vibratorProvider;
    this.alarmSenderProvider = alarmSenderProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public void injectMembers(AutoAlarmActivity instance) {
    // The two base-class fields are written first, then this activity's four own fields; each
    // provider's get() is called once per injection.
    AbstractPagerActivity_MembersInjector.injectContainer(instance, containerProvider.get());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    injectState(instance, stateProvider.get());
    injectVibrator(instance, vibratorProvider.get());
    injectAlarmSender(instance, alarmSenderProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  /**
   * Static entry point with the same effect as calling the constructor.
   */
  public static MembersInjector<AutoAlarmActivity> create(
      Provider<PausableComponentContainer> containerProvider, Provider<IBxoLog> bxoLogProvider,
      Provider<EmbState> stateProvider, Provider<Vibrator> vibratorProvider,
      Provider<PanicAlarmSender> alarmSenderProvider, Provider<SharedPreferences> prefsProvider) {
    return new AutoAlarmActivity_MembersInjector(containerProvider, bxoLogProvider, stateProvider, vibratorProvider, alarmSenderProvider, prefsProvider);
  }

  /**
   * Assigns the field directly, so state, like the other injected fields, must stay visible to
   * this package; the value is stored without a null check.
   */
  public static void injectState(AutoAlarmActivity instance, EmbState state) {
    instance.state = state;
  }

  public static void injectVibrator(AutoAlarmActivity instance, Vibrator vibrator) {
    instance.vibrator = vibrator;
  }

  public static void injectAlarmSender(AutoAlarmActivity instance,
      PanicAlarmSender alarmSender) {
    instance.alarmSender = alarmSender;
  }

  public static void injectPrefs(AutoAlarmActivity instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }
}

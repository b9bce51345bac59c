/*
 * Builds PowerKeyAlarm objects from providers for the Android Vibrator, a log, a PanicAlarmSender
 * and the Application. get resolves each provider once per call and forwards the results to
 * newInstance, which calls the PowerKeyAlarm constructor in that order. The Application travels
 * under the name parent throughout.
 */
package se.drarezo.pager.emb;

import android.app.Application;
import android.os.Vibrator;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class PowerKeyAlarm_Factory implements Factory<PowerKeyAlarm> {
  private final Provider<Vibrator> vibratorProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<PanicAlarmSender> panicAlarmSenderProvider;

  /**
   * Holds the Application provider, whose value reaches the PowerKeyAlarm constructor as the last
   * argument.
   */
  private final Provider<Application> parentProvider;

  public PowerKeyAlarm_Factory(Provider<Vibrator> vibratorProvider,
                               Provider<IBxoLog> logProvider,
                               Provider<PanicAlarmSender> panicAlarmSenderProvider,
                               Provider<Application> parentProvider) {
    this.vibratorProvider = vibratorProvider;
    this.logProvider = logProvider;
    this.panicAlarmSenderProvider = panicAlarmSenderProvider;
    this.parentProvider = parentProvider;
  }

  @Override
  public PowerKeyAlarm get() {
    // Every call resolves all four providers left to right, so a provider that fails stops
    // construction. Each call yields a separate PowerKeyAlarm.
    return newInstance(vibratorProvider.get(), logProvider.get(), panicAlarmSenderProvider.get(),
        parentProvider.get());
  }

  public static PowerKeyAlarm_Factory create(Provider<Vibrator> vibratorProvider, Provider<IBxoLog> logProvider,
                                             Provider<PanicAlarmSender> panicAlarmSenderProvider,
                                             Provider<Application> parentProvider) {
    return new PowerKeyAlarm_Factory(vibratorProvider, logProvider, panicAlarmSenderProvider, parentProvider);
  }

  public static PowerKeyAlarm newInstance(Vibrator vibrator, IBxoLog log,
                                          PanicAlarmSender panicAlarmSender,
                                          Application parent) {
    return new PowerKeyAlarm(vibrator, log, panicAlarmSender, parent);
  }
}

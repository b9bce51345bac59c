/*
 * Supplies ScreenBroadcastReceiver instances by taking five dependencies from providers and
 * passing them to its constructor. create wraps the providers, get resolves them on each call, and
 * newInstance is the direct path that takes resolved values.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.emb.PowerKeyAlarm;
import se.drarezo.utils.android.PrefsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class ScreenBroadcastReceiver_Factory implements Factory<ScreenBroadcastReceiver> {
  /**
   * Providers are held here unresolved until get, so building the factory creates none of the
   * dependencies.
   */
  private final Provider<PrefsMonitor> prefsMonitorProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<PowerKeyAlarm> powerKeyAlarmProvider;

  public ScreenBroadcastReceiver_Factory(
      Provider<PrefsMonitor> prefsMonitorProvider,
      Provider<Application> applicationProvider,
      Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider,
      Provider<IBxoLog> logProvider,
      Provider<PowerKeyAlarm> powerKeyAlarmProvider) {
    this.prefsMonitorProvider = prefsMonitorProvider;
    this.applicationProvider = applicationProvider;
    this.alarmListPopupHandlerProvider = alarmListPopupHandlerProvider;
    this.logProvider = logProvider;
    this.powerKeyAlarmProvider = powerKeyAlarmProvider;
  }

  @Override
  public ScreenBroadcastReceiver get() {
    // Resolves each provider in parameter order and builds a new receiver on each call.
    return newInstance(
        prefsMonitorProvider.get(),
        applicationProvider.get(),
        alarmListPopupHandlerProvider.get(),
        logProvider.get(),
        powerKeyAlarmProvider.get());
  }

  /**
   * A static entry point that does the same as the constructor.
   */
  public static ScreenBroadcastReceiver_Factory create(
      Provider<PrefsMonitor> prefsMonitorProvider,
      Provider<Application> applicationProvider,
      Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider,
      Provider<IBxoLog> logProvider,
      Provider<PowerKeyAlarm> powerKeyAlarmProvider) {
    return new ScreenBroadcastReceiver_Factory(
        prefsMonitorProvider,
        applicationProvider,
        alarmListPopupHandlerProvider,
        logProvider,
        powerKeyAlarmProvider);
  }

  /**
   * The parameter order here (prefs monitor, application, popup handler, log, power key alarm)
   * follows the receiver's constructor and must stay in step with it.
   */
  public static ScreenBroadcastReceiver newInstance(
      PrefsMonitor prefsMonitor,
      Application context,
      AlarmListPopupHandler alarmListPopupHandler,
      IBxoLog log,
      PowerKeyAlarm powerKeyAlarm) {
    return new ScreenBroadcastReceiver(
        prefsMonitor, context, alarmListPopupHandler, log, powerKeyAlarm);
  }
}

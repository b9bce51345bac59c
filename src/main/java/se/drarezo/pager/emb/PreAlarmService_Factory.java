/*
 * Builds PreAlarmService objects, which need the widest set of dependencies in this package. There
 * are nine providers: a PanicAlarmSender, an EmbState, a log, the Android Vibrator, the
 * Application, an AlarmListPopupHandler, a NotificationBarHandler, an EmbSoundPlayer and a
 * SensorDataCollectingService. The providers are stored untouched, and get resolves all nine
 * before calling newInstance, which hands them to the service constructor. The free fall,
 * no-motion, tilt and timer alarm factories in this package each take a Provider<PreAlarmService>,
 * and this factory can serve as that provider.
 */
package se.drarezo.pager.emb;

import android.app.Application;
import android.os.Vibrator;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.AlarmListPopupHandler;
import se.drarezo.pager.client.NotificationBarHandler;
import se.drarezo.utils.logging.IBxoLog;

public final class PreAlarmService_Factory implements Factory<PreAlarmService> {
  /**
   * The nine provider fields follow the constructor's parameter order, which get and newInstance
   * also use. Every parameter has a distinct type, so a reordering that breaks the match with the
   * service constructor fails to compile rather than wiring a value to the wrong parameter.
   */
  private final Provider<PanicAlarmSender> panicAlarmSenderProvider;

  private final Provider<EmbState> embStateProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<Vibrator> vibratorProvider;

  private final Provider<Application> parentProvider;

  private final Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider;

  private final Provider<NotificationBarHandler> notificationBarHandlerProvider;

  private final Provider<EmbSoundPlayer> soundPlayerProvider;

  private final Provider<SensorDataCollectingService> sensorDataCollectingServiceProvider;

  public PreAlarmService_Factory(Provider<PanicAlarmSender> panicAlarmSenderProvider,
                                 Provider<EmbState> embStateProvider,
                                 Provider<IBxoLog> logProvider,
                                 Provider<Vibrator> vibratorProvider,
                                 Provider<Application> parentProvider,
                                 Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider,
                                 Provider<NotificationBarHandler> notificationBarHandlerProvider,
                                 Provider<EmbSoundPlayer> soundPlayerProvider,
                                 Provider<SensorDataCollectingService> sensorDataCollectingServiceProvider) {
    this.panicAlarmSenderProvider = panicAlarmSenderProvider;
    this.embStateProvider = embStateProvider;
    this.logProvider = logProvider;
    this.vibratorProvider = vibratorProvider;
    this.parentProvider = parentProvider;
    this.alarmListPopupHandlerProvider = alarmListPopupHandlerProvider;
    this.notificationBarHandlerProvider = notificationBarHandlerProvider;
    this.soundPlayerProvider = soundPlayerProvider;
    this.sensorDataCollectingServiceProvider = sensorDataCollectingServiceProvider;
  }

  @Override
  public PreAlarmService get() {
    // One call triggers nine provider lookups, left to right from the panic alarm sender to the
    // data collecting service, and then builds one new PreAlarmService. Nothing is cached between
    // calls.
    return newInstance(panicAlarmSenderProvider.get(), embStateProvider.get(), logProvider.get(),
        vibratorProvider.get(), parentProvider.get(), alarmListPopupHandlerProvider.get(),
        notificationBarHandlerProvider.get(), soundPlayerProvider.get(), sensorDataCollectingServiceProvider.get());
  }

  public static PreAlarmService_Factory create(Provider<PanicAlarmSender> panicAlarmSenderProvider,
                                               Provider<EmbState> embStateProvider, Provider<IBxoLog> logProvider,
                                               Provider<Vibrator> vibratorProvider,
                                               Provider<Application> parentProvider,
                                               Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider,
                                               Provider<NotificationBarHandler> notificationBarHandlerProvider,
                                               Provider<EmbSoundPlayer> soundPlayerProvider,
                                               Provider<SensorDataCollectingService> sensorDataCollectingServiceProvider) {
    // Takes the same nine providers in the same order as the constructor and only wraps them. No
    // provider is resolved until get is called.
    return new PreAlarmService_Factory(panicAlarmSenderProvider, embStateProvider, logProvider, vibratorProvider,
        parentProvider, alarmListPopupHandlerProvider, notificationBarHandlerProvider, soundPlayerProvider,
        sensorDataCollectingServiceProvider);
  }

  public static PreAlarmService newInstance(PanicAlarmSender panicAlarmSender, EmbState embState,
      IBxoLog log, Vibrator vibrator, Application parent,
      AlarmListPopupHandler alarmListPopupHandler,
      NotificationBarHandler notificationBarHandler, EmbSoundPlayer soundPlayer,
      SensorDataCollectingService sensorDataCollectingService) {
    // Lets code that already holds the nine resolved objects build the service directly, skipping
    // the providers.
    return new PreAlarmService(panicAlarmSender, embState, log, vibrator, parent, alarmListPopupHandler,
        notificationBarHandler, soundPlayer, sensorDataCollectingService);
  }
}

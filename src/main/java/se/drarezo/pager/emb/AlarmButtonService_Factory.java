/*
 * Creates AlarmButtonService with eight collaborators: a log, the platform Vibrator and
 * PowerManager, the Application, an EmbState, a PanicAlarmSender, and the notification-bar and
 * alarm-list popup handlers. The constructor only stores the providers. get() resolves all eight
 * on each call and forwards them through newInstance, so every get returns a new
 * AlarmButtonService. create and newInstance are the static entries for wiring with providers or
 * with ready values.
 */
package se.drarezo.pager.emb;

import android.app.Application;
import android.os.PowerManager;
import android.os.Vibrator;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.AlarmListPopupHandler;
import se.drarezo.pager.client.NotificationBarHandler;
import se.drarezo.utils.logging.IBxoLog;

public final class AlarmButtonService_Factory implements Factory<AlarmButtonService> {
  private final Provider<IBxoLog> logProvider;

  private final Provider<Vibrator> vibratorProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<PowerManager> powerManagerProvider;

  /**
   * EmbState comes from its own provider. EmbState_Factory builds a new one per request, so
   * whether this service shares its state with others depends on how the binding is scoped outside
   * this class.
   */
  private final Provider<EmbState> stateProvider;

  /**
   * The same PanicAlarmSender type is also requested by BleAlarmService_Factory, and EmbModule
   * adds it to the IStartable set.
   */
  private final Provider<PanicAlarmSender> senderProvider;

  private final Provider<NotificationBarHandler> notificationBarHandlerProvider;

  private final Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider;

  public AlarmButtonService_Factory(
      Provider<IBxoLog> logProvider,
      Provider<Vibrator> vibratorProvider,
      Provider<Application> applicationProvider,
      Provider<PowerManager> powerManagerProvider,
      Provider<EmbState> stateProvider,
      Provider<PanicAlarmSender> senderProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider) {
    this.logProvider = logProvider;
    this.vibratorProvider = vibratorProvider;
    this.applicationProvider = applicationProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.stateProvider = stateProvider;
    this.senderProvider = senderProvider;
    this.notificationBarHandlerProvider = notificationBarHandlerProvider;
    this.alarmListPopupHandlerProvider = alarmListPopupHandlerProvider;
  }

  @Override
  public AlarmButtonService get() {
    // The providers are called in parameter order. If any of them throws, no service is built and
    // the exception propagates to the caller.
    return newInstance(
        logProvider.get(),
        vibratorProvider.get(),
        applicationProvider.get(),
        powerManagerProvider.get(),
        stateProvider.get(),
        senderProvider.get(),
        notificationBarHandlerProvider.get(),
        alarmListPopupHandlerProvider.get());
  }

  public static AlarmButtonService_Factory create(
      Provider<IBxoLog> logProvider,
      Provider<Vibrator> vibratorProvider,
      Provider<Application> applicationProvider,
      Provider<PowerManager> powerManagerProvider,
      Provider<EmbState> stateProvider,
      Provider<PanicAlarmSender> senderProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider) {
    return new AlarmButtonService_Factory(
        logProvider,
        vibratorProvider,
        applicationProvider,
        powerManagerProvider,
        stateProvider,
        senderProvider,
        notificationBarHandlerProvider,
        alarmListPopupHandlerProvider);
  }

  public static AlarmButtonService newInstance(
      IBxoLog log,
      Vibrator vibrator,
      Application application,
      PowerManager powerManager,
      EmbState state,
      PanicAlarmSender sender,
      NotificationBarHandler notificationBarHandler,
      AlarmListPopupHandler alarmListPopupHandler) {
    // Every parameter has a distinct type, so a wrong argument order fails to compile rather than
    // passing the wrong object.
    return new AlarmButtonService(
        log,
        vibrator,
        application,
        powerManager,
        state,
        sender,
        notificationBarHandler,
        alarmListPopupHandler);
  }
}

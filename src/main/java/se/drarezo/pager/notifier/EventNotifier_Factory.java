/*
 * Assembles EventNotifier for Dagger from nine dependencies: the vibrator and power manager, a
 * scheduler, the Application, the screen receiver, the caching file provider, a log, the
 * notification environment and the sound player. The constructor stores one Provider per
 * dependency, and get() resolves them all and passes them to newInstance. create() and
 * newInstance() let callers build either the factory or the notifier directly without going
 * through the graph.
 */
package se.drarezo.pager.notifier;

import android.app.Application;
import android.os.PowerManager;
import android.os.Vibrator;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.ScreenBroadcastReceiver;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventNotifier_Factory implements Factory<EventNotifier> {
  private final Provider<Vibrator> vibratorProvider;

  private final Provider<ISchedulerService> schedulerServiceProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ScreenBroadcastReceiver> screenReceiverProvider;

  private final Provider<CachingFileProvider> cachingFileProviderProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<NotificationEnvironment> notificationEnvironmentProvider;

  private final Provider<SoundPlayer> soundPlayerProvider;

  // Parameters arrive in the same order as the EventNotifier constructor arguments. Each Provider
  // is kept unresolved, so nothing is created until get() runs.
  public EventNotifier_Factory(Provider<Vibrator> vibratorProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<PowerManager> powerManagerProvider, Provider<Application> applicationProvider,
      Provider<ScreenBroadcastReceiver> screenReceiverProvider,
      Provider<CachingFileProvider> cachingFileProviderProvider, Provider<IBxoLog> logProvider,
      Provider<NotificationEnvironment> notificationEnvironmentProvider,
      Provider<SoundPlayer> soundPlayerProvider) {
    this.vibratorProvider = vibratorProvider;
    this.schedulerServiceProvider = schedulerServiceProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.applicationProvider = applicationProvider;
    this.screenReceiverProvider = screenReceiverProvider;
    this.cachingFileProviderProvider = cachingFileProviderProvider;
    this.logProvider = logProvider;
    this.notificationEnvironmentProvider = notificationEnvironmentProvider;
    this.soundPlayerProvider = soundPlayerProvider;
  }

  // All nine providers are resolved in parameter order before the constructor runs. If one
  // provider throws, the notifier is not built and the later providers are never asked.
  @Override
  public EventNotifier get() {
    return newInstance(vibratorProvider.get(), schedulerServiceProvider.get(), powerManagerProvider.get(), applicationProvider.get(), screenReceiverProvider.get(), cachingFileProviderProvider.get(), logProvider.get(), notificationEnvironmentProvider.get(), soundPlayerProvider.get());
  }

  // Static entry point for wiring the graph; it only wraps the providers and does not call get()
  // on any of them.
  public static EventNotifier_Factory create(Provider<Vibrator> vibratorProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<PowerManager> powerManagerProvider, Provider<Application> applicationProvider,
      Provider<ScreenBroadcastReceiver> screenReceiverProvider,
      Provider<CachingFileProvider> cachingFileProviderProvider, Provider<IBxoLog> logProvider,
      Provider<NotificationEnvironment> notificationEnvironmentProvider,
      Provider<SoundPlayer> soundPlayerProvider) {
    return new EventNotifier_Factory(vibratorProvider, schedulerServiceProvider, powerManagerProvider, applicationProvider, screenReceiverProvider, cachingFileProviderProvider, logProvider, notificationEnvironmentProvider, soundPlayerProvider);
  }

  // Arguments are passed by position, so any change to the EventNotifier constructor's parameter
  // order must be mirrored here and in get().
  public static EventNotifier newInstance(Vibrator vibrator, ISchedulerService schedulerService,
      PowerManager powerManager, Application application,
      ScreenBroadcastReceiver screenReceiver, CachingFileProvider cachingFileProvider,
      IBxoLog log, NotificationEnvironment notificationEnvironment, SoundPlayer soundPlayer) {
    return new EventNotifier(vibrator, schedulerService, powerManager, application, screenReceiver, cachingFileProvider, log, notificationEnvironment, soundPlayer);
  }
}

/*
 * Builds TimerAlarmService objects from seven providers: a log, an ISchedulerService, a
 * NotificationBarHandler, a SettingsMonitor, a PreAlarmService, an RpcClient and the Application.
 * Unlike the free fall, no-motion and tilt factories, it takes no MotionMonitoringService, and it
 * adds a scheduler, an RpcClient and the Application. Construction only stores the providers. get
 * resolves all seven, and newInstance hands them to the service constructor in the same order.
 */
package se.drarezo.pager.emb;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.NotificationBarHandler;
import se.drarezo.pager.client.RpcClient;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

public final class TimerAlarmService_Factory implements Factory<TimerAlarmService> {
  private final Provider<IBxoLog> logProvider;

  /**
   * The scheduler is supplied through its ISchedulerService interface, so any implementation the
   * provider returns is accepted.
   */
  private final Provider<ISchedulerService> schedulerServiceProvider;

  private final Provider<NotificationBarHandler> notificationBarHandlerProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<PreAlarmService> preAlarmServiceProvider;

  /**
   * RpcClient is also a dependency of PanicAlarmSender. Whether both receive the same client
   * depends on the provider given to each factory.
   */
  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<Application> parentProvider;

  public TimerAlarmService_Factory(Provider<IBxoLog> logProvider,
                                   Provider<ISchedulerService> schedulerServiceProvider,
                                   Provider<NotificationBarHandler> notificationBarHandlerProvider,
                                   Provider<SettingsMonitor> settingsMonitorProvider,
                                   Provider<PreAlarmService> preAlarmServiceProvider,
                                   Provider<RpcClient> rpcClientProvider,
                                   Provider<Application> parentProvider) {
    this.logProvider = logProvider;
    this.schedulerServiceProvider = schedulerServiceProvider;
    this.notificationBarHandlerProvider = notificationBarHandlerProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.preAlarmServiceProvider = preAlarmServiceProvider;
    this.rpcClientProvider = rpcClientProvider;
    this.parentProvider = parentProvider;
  }

  @Override
  public TimerAlarmService get() {
    // Each call makes seven lookups, left to right from the log to the Application, and then
    // builds one new TimerAlarmService. The factory keeps no result between calls.
    return newInstance(logProvider.get(), schedulerServiceProvider.get(), notificationBarHandlerProvider.get(),
        settingsMonitorProvider.get(), preAlarmServiceProvider.get(), rpcClientProvider.get(), parentProvider.get());
  }

  public static TimerAlarmService_Factory create(Provider<IBxoLog> logProvider,
                                                 Provider<ISchedulerService> schedulerServiceProvider,
                                                 Provider<NotificationBarHandler> notificationBarHandlerProvider,
                                                 Provider<SettingsMonitor> settingsMonitorProvider,
                                                 Provider<PreAlarmService> preAlarmServiceProvider,
                                                 Provider<RpcClient> rpcClientProvider,
                                                 Provider<Application> parentProvider) {
    // Adds nothing over the constructor and takes the providers in the same order.
    return new TimerAlarmService_Factory(logProvider, schedulerServiceProvider, notificationBarHandlerProvider,
        settingsMonitorProvider, preAlarmServiceProvider, rpcClientProvider, parentProvider);
  }

  public static TimerAlarmService newInstance(IBxoLog log, ISchedulerService schedulerService,
      NotificationBarHandler notificationBarHandler, SettingsMonitor settingsMonitor,
      PreAlarmService preAlarmService, RpcClient rpcClient, Application parent) {
    // Every parameter type differs, so swapping two arguments here fails to compile instead of
    // silently passing a value to the wrong parameter.
    return new TimerAlarmService(log, schedulerService, notificationBarHandler, settingsMonitor,
        preAlarmService, rpcClient, parent);
  }
}

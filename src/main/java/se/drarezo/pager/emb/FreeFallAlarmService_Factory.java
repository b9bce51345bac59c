/*
 * Builds FreeFallAlarmService objects from four providers: a log, a MotionMonitoringService, a
 * SettingsMonitor and a PreAlarmService. The constructor and create only store the providers, and
 * nothing is resolved until get runs. get asks each provider once and passes the results to
 * newInstance, which calls the service constructor. The class is itself a Factory, and so a
 * Provider, which means it can be passed anywhere a Provider<FreeFallAlarmService> is expected.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class FreeFallAlarmService_Factory implements Factory<FreeFallAlarmService> {
  /**
   * Providers are kept rather than values so that each get call resolves its dependencies afresh.
   * None is null-checked here, so a null provider only fails when get dereferences it.
   */
  private final Provider<IBxoLog> logProvider;

  private final Provider<MotionMonitoringService> motionMonitoringServiceProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<PreAlarmService> preAlarmServiceProvider;

  public FreeFallAlarmService_Factory(Provider<IBxoLog> logProvider,
                                      Provider<MotionMonitoringService> motionMonitoringServiceProvider,
                                      Provider<SettingsMonitor> settingsMonitorProvider,
                                      Provider<PreAlarmService> preAlarmServiceProvider) {
    this.logProvider = logProvider;
    this.motionMonitoringServiceProvider = motionMonitoringServiceProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.preAlarmServiceProvider = preAlarmServiceProvider;
  }

  @Override
  public FreeFallAlarmService get() {
    // Java evaluates the arguments left to right, so the providers are asked in the order log,
    // motion monitoring, settings, pre-alarm. This factory caches nothing and returns a new
    // service on every call.
    return newInstance(logProvider.get(), motionMonitoringServiceProvider.get(), settingsMonitorProvider.get(),
        preAlarmServiceProvider.get());
  }

  public static FreeFallAlarmService_Factory create(Provider<IBxoLog> logProvider,
                                                    Provider<MotionMonitoringService> motionMonitoringServiceProvider,
                                                    Provider<SettingsMonitor> settingsMonitorProvider,
                                                    Provider<PreAlarmService> preAlarmServiceProvider) {
    return new FreeFallAlarmService_Factory(logProvider, motionMonitoringServiceProvider, settingsMonitorProvider,
        preAlarmServiceProvider);
  }

  public static FreeFallAlarmService newInstance(IBxoLog log,
                                                 MotionMonitoringService motionMonitoringService,
                                                 SettingsMonitor settingsMonitor,
                                                 PreAlarmService preAlarmService) {
    // Lets callers that already hold the four objects build the service directly, without going
    // through providers.
    return new FreeFallAlarmService(log, motionMonitoringService, settingsMonitor, preAlarmService);
  }
}

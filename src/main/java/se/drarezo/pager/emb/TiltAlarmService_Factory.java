/*
 * Builds TiltAlarmService objects from providers for a log, a MotionMonitoringService, a
 * SettingsMonitor and a PreAlarmService, the same shape as the free fall and no-motion factories.
 * Construction only stores the providers. get resolves them, and newInstance calls the service
 * constructor with them in the same order.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class TiltAlarmService_Factory implements Factory<TiltAlarmService> {
  private final Provider<IBxoLog> logProvider;

  /**
   * MotionMonitoringService and PreAlarmService each have factories of their own in this package.
   * Depending on which provider is supplied, resolving this one can in turn build their
   * dependencies as well.
   */
  private final Provider<MotionMonitoringService> motionMonitoringServiceProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<PreAlarmService> preAlarmServiceProvider;

  public TiltAlarmService_Factory(Provider<IBxoLog> logProvider,
                                  Provider<MotionMonitoringService> motionMonitoringServiceProvider,
                                  Provider<SettingsMonitor> settingsMonitorProvider,
                                  Provider<PreAlarmService> preAlarmServiceProvider) {
    this.logProvider = logProvider;
    this.motionMonitoringServiceProvider = motionMonitoringServiceProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.preAlarmServiceProvider = preAlarmServiceProvider;
  }

  @Override
  public TiltAlarmService get() {
    // Each call asks the four providers once, left to right, and returns a new TiltAlarmService. A
    // failure in any provider propagates, and no service is built.
    return newInstance(logProvider.get(), motionMonitoringServiceProvider.get(), settingsMonitorProvider.get(),
        preAlarmServiceProvider.get());
  }

  public static TiltAlarmService_Factory create(Provider<IBxoLog> logProvider,
                                                Provider<MotionMonitoringService> motionMonitoringServiceProvider,
                                                Provider<SettingsMonitor> settingsMonitorProvider,
                                                Provider<PreAlarmService> preAlarmServiceProvider) {
    return new TiltAlarmService_Factory(logProvider, motionMonitoringServiceProvider, settingsMonitorProvider,
        preAlarmServiceProvider);
  }

  public static TiltAlarmService newInstance(IBxoLog log,
                                             MotionMonitoringService motionMonitoringService,
                                             SettingsMonitor settingsMonitor,
                                             PreAlarmService preAlarmService) {
    // Builds the service directly from already resolved objects, bypassing the providers.
    return new TiltAlarmService(log, motionMonitoringService, settingsMonitor, preAlarmService);
  }
}

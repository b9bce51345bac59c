/*
 * Builds NoMotionAlarmService objects from the same four provider types as the free fall and tilt
 * factories in this package: a log, a MotionMonitoringService, a SettingsMonitor and a
 * PreAlarmService. get resolves them on demand and delegates to newInstance, which passes them to
 * the service constructor in the same order.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class NoMotionAlarmService_Factory implements Factory<NoMotionAlarmService> {
  /**
   * The fields are final and set once in the constructor, so every get call draws from the same
   * four sources.
   */
  private final Provider<IBxoLog> logProvider;

  private final Provider<MotionMonitoringService> motionMonitoringServiceProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<PreAlarmService> preAlarmServiceProvider;

  public NoMotionAlarmService_Factory(Provider<IBxoLog> logProvider,
                                      Provider<MotionMonitoringService> motionMonitoringServiceProvider,
                                      Provider<SettingsMonitor> settingsMonitorProvider,
                                      Provider<PreAlarmService> preAlarmServiceProvider) {
    this.logProvider = logProvider;
    this.motionMonitoringServiceProvider = motionMonitoringServiceProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.preAlarmServiceProvider = preAlarmServiceProvider;
  }

  @Override
  public NoMotionAlarmService get() {
    // Each call asks every provider once, left to right, and constructs a new
    // NoMotionAlarmService. A provider that throws stops construction before the service
    // constructor runs.
    return newInstance(logProvider.get(), motionMonitoringServiceProvider.get(), settingsMonitorProvider.get(),
        preAlarmServiceProvider.get());
  }

  public static NoMotionAlarmService_Factory create(Provider<IBxoLog> logProvider,
                                                    Provider<MotionMonitoringService> motionMonitoringServiceProvider,
                                                    Provider<SettingsMonitor> settingsMonitorProvider,
                                                    Provider<PreAlarmService> preAlarmServiceProvider) {
    return new NoMotionAlarmService_Factory(logProvider, motionMonitoringServiceProvider, settingsMonitorProvider,
        preAlarmServiceProvider);
  }

  public static NoMotionAlarmService newInstance(IBxoLog log,
                                                 MotionMonitoringService motionMonitoringService,
                                                 SettingsMonitor settingsMonitor,
                                                 PreAlarmService preAlarmService) {
    // The parameter order matches the argument order used by get, so both paths build the service
    // the same way.
    return new NoMotionAlarmService(log, motionMonitoringService, settingsMonitor, preAlarmService);
  }
}

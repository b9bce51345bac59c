/*
 * Builds SensorDataCollectingService objects from three providers: a SensorDataUploader, a log and
 * a SettingsMonitor. get resolves them in that order and passes them to newInstance, which calls
 * the service constructor. The MotionMonitoringService and PreAlarmService factories in this
 * package both take a Provider<SensorDataCollectingService>. Whether they end up with one shared
 * collector or separate ones depends on the provider supplied, since this factory makes a new one
 * on each get.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class SensorDataCollectingService_Factory implements Factory<SensorDataCollectingService> {
  /**
   * The uploader arrives through a provider like the others, so the SensorDataUploader factory
   * below can serve as this provider.
   */
  private final Provider<SensorDataUploader> sensorDataUploaderProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  public SensorDataCollectingService_Factory(Provider<SensorDataUploader> sensorDataUploaderProvider,
                                             Provider<IBxoLog> logProvider,
                                             Provider<SettingsMonitor> settingsMonitorProvider) {
    this.sensorDataUploaderProvider = sensorDataUploaderProvider;
    this.logProvider = logProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
  }

  @Override
  public SensorDataCollectingService get() {
    return newInstance(sensorDataUploaderProvider.get(), logProvider.get(), settingsMonitorProvider.get());
  }

  public static SensorDataCollectingService_Factory create(Provider<SensorDataUploader> sensorDataUploaderProvider,
                                                           Provider<IBxoLog> logProvider,
                                                           Provider<SettingsMonitor> settingsMonitorProvider) {
    return new SensorDataCollectingService_Factory(sensorDataUploaderProvider, logProvider, settingsMonitorProvider);
  }

  public static SensorDataCollectingService newInstance(SensorDataUploader sensorDataUploader,
      IBxoLog log, SettingsMonitor settingsMonitor) {
    return new SensorDataCollectingService(sensorDataUploader, log, settingsMonitor);
  }
}

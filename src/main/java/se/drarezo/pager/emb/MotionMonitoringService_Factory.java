/*
 * Builds MotionMonitoringService objects from providers for the Android SensorManager, a log, a
 * NotificationBarHandler and a SensorDataCollectingService. The stored providers are resolved only
 * when get runs. get asks each one once and hands the four results to newInstance, which calls the
 * service constructor. The factory holds no other state, so the instances it yields share
 * dependencies only if the providers themselves return shared objects.
 */
package se.drarezo.pager.emb;

import android.hardware.SensorManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.NotificationBarHandler;
import se.drarezo.utils.logging.IBxoLog;

public final class MotionMonitoringService_Factory implements Factory<MotionMonitoringService> {
  /**
   * The SensorManager comes from a provider like every other dependency, so a different one can be
   * supplied without changing this class.
   */
  private final Provider<SensorManager> sensorManagerProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<NotificationBarHandler> notificationBarHandlerProvider;

  private final Provider<SensorDataCollectingService> sensorDataCollectingServiceProvider;

  public MotionMonitoringService_Factory(Provider<SensorManager> sensorManagerProvider,
                                         Provider<IBxoLog> logProvider,
                                         Provider<NotificationBarHandler> notificationBarHandlerProvider,
                                         Provider<SensorDataCollectingService> sensorDataCollectingServiceProvider) {
    this.sensorManagerProvider = sensorManagerProvider;
    this.logProvider = logProvider;
    this.notificationBarHandlerProvider = notificationBarHandlerProvider;
    this.sensorDataCollectingServiceProvider = sensorDataCollectingServiceProvider;
  }

  @Override
  public MotionMonitoringService get() {
    // Arguments are evaluated left to right, so the sensor manager is fetched first and the data
    // collecting service last. A new MotionMonitoringService is built on each call.
    return newInstance(sensorManagerProvider.get(), logProvider.get(), notificationBarHandlerProvider.get(),
        sensorDataCollectingServiceProvider.get());
  }

  public static MotionMonitoringService_Factory create(Provider<SensorManager> sensorManagerProvider,
                                                       Provider<IBxoLog> logProvider,
                                                       Provider<NotificationBarHandler> notificationBarHandlerProvider,
                                                       Provider<SensorDataCollectingService> sensorDataCollectingServiceProvider) {
    return new MotionMonitoringService_Factory(sensorManagerProvider, logProvider, notificationBarHandlerProvider,
        sensorDataCollectingServiceProvider);
  }

  public static MotionMonitoringService newInstance(SensorManager sensorManager, IBxoLog log,
      NotificationBarHandler notificationBarHandler,
      SensorDataCollectingService sensorDataCollectingService) {
    return new MotionMonitoringService(sensorManager, log, notificationBarHandler, sensorDataCollectingService);
  }
}

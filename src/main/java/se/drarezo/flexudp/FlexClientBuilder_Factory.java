/*
 * Dagger factory that builds a FlexClientBuilder from four injected dependencies: a log, a
 * scheduler service, the WifiManager and the Application. The providers are captured at
 * construction and only queried in get(), so each get() call pulls values from them and creates a
 * new builder. Whether those values are shared between builders depends on the providers' scopes.
 * The static create and newInstance methods let a component build either the factory or the
 * builder directly.
 */
package se.drarezo.flexudp;

import android.app.Application;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

public final class FlexClientBuilder_Factory implements Factory<FlexClientBuilder> {
  private final Provider<IBxoLog> logProvider;

  private final Provider<ISchedulerService> schedulerServiceProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  private final Provider<Application> applicationProvider;

  public FlexClientBuilder_Factory(Provider<IBxoLog> logProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<WifiManager> wifiManagerProvider, Provider<Application> applicationProvider) {
    this.logProvider = logProvider;
    this.schedulerServiceProvider = schedulerServiceProvider;
    this.wifiManagerProvider = wifiManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FlexClientBuilder get() {
    // Providers are read in constructor-parameter order: log, scheduler, Wi-Fi manager, then
    // application.
    return newInstance(logProvider.get(), schedulerServiceProvider.get(), wifiManagerProvider.get(), applicationProvider.get());
  }

  public static FlexClientBuilder_Factory create(Provider<IBxoLog> logProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<WifiManager> wifiManagerProvider, Provider<Application> applicationProvider) {
    // Wraps the given providers without resolving them; nothing is created until get() is called.
    return new FlexClientBuilder_Factory(logProvider, schedulerServiceProvider, wifiManagerProvider, applicationProvider);
  }

  /**
   * Skips the providers, for callers that already hold the four dependencies.
   */
  public static FlexClientBuilder newInstance(IBxoLog log, ISchedulerService schedulerService,
      WifiManager wifiManager, Application application) {
    return new FlexClientBuilder(log, schedulerService, wifiManager, application);
  }
}

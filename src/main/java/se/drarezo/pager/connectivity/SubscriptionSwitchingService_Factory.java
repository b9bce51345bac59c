/*
 * Builds SubscriptionSwitchingService objects from twelve providers: settings monitoring, the
 * Application, logging, network context, the Flex client, scheduling, UI updates, pager state,
 * data SIM configuration, device info reporting, local alarms and the activity context. The
 * constructor and create only store the providers. get() queries every one of them at call time
 * and passes the values to newInstance, which constructs a new service per call.
 * ConnectivityWatcherService_Factory takes a provider of this service. Using this factory as that
 * provider means each watcher built also gets a fresh switching service.
 */
package se.drarezo.pager.connectivity;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.flexudp.NetworkContextProvider;
import se.drarezo.pager.client.ApplicationActivityContext;
import se.drarezo.pager.client.DeviceInfoReporter;
import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.LocalAlarmManager;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.UserInterfaceUpdater;
import se.drarezo.pager.connectivity.multisim.DataSimConfigurator;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SubscriptionSwitchingService_Factory implements Factory<SubscriptionSwitchingService> {
  // Queried first in get(), so its value is resolved before the Application and the rest.
  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  // Provider of a NetworkContextProvider object. The value handed to the service is that
  // NetworkContextProvider, not this provider.
  private final Provider<NetworkContextProvider> networkContextProvider;

  // Follows the same pattern: its value is the FlexClientProvider object itself.
  private final Provider<FlexClientProvider> flexClientProvider;

  private final Provider<ISchedulerService> schedulerServiceProvider;

  private final Provider<UserInterfaceUpdater> uiUpdaterProvider;

  // Its value is a PagerStateProvider object, passed on unchanged.
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<DataSimConfigurator> dataSimConfiguratorProvider;

  private final Provider<DeviceInfoReporter> deviceInfoReporterProvider;

  private final Provider<LocalAlarmManager> alarmManagerProvider;

  // Yields an ApplicationActivityContext, which newInstance receives as its last argument.
  private final Provider<ApplicationActivityContext> activityContextProvider;

  public SubscriptionSwitchingService_Factory(Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<NetworkContextProvider> networkContextProvider,
      Provider<FlexClientProvider> flexClientProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<UserInterfaceUpdater> uiUpdaterProvider,
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<DataSimConfigurator> dataSimConfiguratorProvider,
      Provider<DeviceInfoReporter> deviceInfoReporterProvider,
      Provider<LocalAlarmManager> alarmManagerProvider,
      Provider<ApplicationActivityContext> activityContextProvider) {
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.networkContextProvider = networkContextProvider;
    this.flexClientProvider = flexClientProvider;
    this.schedulerServiceProvider = schedulerServiceProvider;
    this.uiUpdaterProvider = uiUpdaterProvider;
    this.pagerStateProvider = pagerStateProvider;
    this.dataSimConfiguratorProvider = dataSimConfiguratorProvider;
    this.deviceInfoReporterProvider = deviceInfoReporterProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.activityContextProvider = activityContextProvider;
  }

  @Override
  public SubscriptionSwitchingService get() {
    // The twelve provider calls run left to right in field declaration order, and their results
    // must line up one for one with newInstance's parameters. No two of those parameters share a
    // type, so a misordered argument list fails to compile rather than wiring in the wrong
    // dependency.
    return newInstance(settingsMonitorProvider.get(), applicationProvider.get(), logProvider.get(), networkContextProvider.get(), flexClientProvider.get(), schedulerServiceProvider.get(), uiUpdaterProvider.get(), pagerStateProvider.get(), dataSimConfiguratorProvider.get(), deviceInfoReporterProvider.get(), alarmManagerProvider.get(), activityContextProvider.get());
  }

  // Static equivalent of the constructor, taking the same twelve providers in the same order.
  public static SubscriptionSwitchingService_Factory create(
      Provider<SettingsMonitor> settingsMonitorProvider, Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<NetworkContextProvider> networkContextProvider,
      Provider<FlexClientProvider> flexClientProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<UserInterfaceUpdater> uiUpdaterProvider,
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<DataSimConfigurator> dataSimConfiguratorProvider,
      Provider<DeviceInfoReporter> deviceInfoReporterProvider,
      Provider<LocalAlarmManager> alarmManagerProvider,
      Provider<ApplicationActivityContext> activityContextProvider) {
    return new SubscriptionSwitchingService_Factory(settingsMonitorProvider, applicationProvider, logProvider, networkContextProvider, flexClientProvider, schedulerServiceProvider, uiUpdaterProvider, pagerStateProvider, dataSimConfiguratorProvider, deviceInfoReporterProvider, alarmManagerProvider, activityContextProvider);
  }

  // Lets a caller that already holds all twelve values build the service without any provider.
  public static SubscriptionSwitchingService newInstance(SettingsMonitor settingsMonitor,
      Application application, IBxoLog log, NetworkContextProvider networkContextProvider,
      FlexClientProvider flexClientProvider, ISchedulerService schedulerService,
      UserInterfaceUpdater uiUpdater, PagerStateProvider pagerStateProvider,
      DataSimConfigurator dataSimConfigurator, DeviceInfoReporter deviceInfoReporter,
      LocalAlarmManager alarmManager, ApplicationActivityContext activityContext) {
    return new SubscriptionSwitchingService(settingsMonitor, application, log, networkContextProvider, flexClientProvider, schedulerService, uiUpdater, pagerStateProvider, dataSimConfigurator, deviceInfoReporter, alarmManager, activityContext);
  }
}

/*
 * Builds SipHandler instances for Dagger from nine providers, one for each constructor argument.
 * Dagger obtains the factory through create and then calls get. Each get call asks every provider
 * for a value once and passes the values to newInstance, which calls the SipHandler constructor.
 * Whether two get calls yield separate collaborators depends on how each provider is bound. The
 * factory holds no state of its own beyond the provider references.
 */
package se.drarezo.pager.sip;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.analytics.EventReportingService;
import se.drarezo.pager.client.ApplicationActivityContext;
import se.drarezo.pager.client.NotificationBarHandler;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.UserInterfaceUpdater;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

public final class SipHandler_Factory implements Factory<SipHandler> {
  /**
   * Each provider field matches one SipHandler constructor parameter, and the fields are listed in
   * the order the constructor takes them.
   */
  private final Provider<IBxoLog> logProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<NotificationBarHandler> notificationBarHandlerProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<ApplicationActivityContext> activityContextProvider;

  private final Provider<EventReportingService> eventReportingServiceProvider;

  /**
   * The doubled name comes from the dependency type PagerStateProvider plus the Provider suffix;
   * it is a provider of that type, not a provider of a provider.
   */
  private final Provider<PagerStateProvider> pagerStateProviderProvider;

  private final Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider;

  private final Provider<ISchedulerService> schedulerServiceProvider;

  public SipHandler_Factory(Provider<IBxoLog> logProvider,
      Provider<Application> applicationProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<ApplicationActivityContext> activityContextProvider,
      Provider<EventReportingService> eventReportingServiceProvider,
      Provider<PagerStateProvider> pagerStateProviderProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<ISchedulerService> schedulerServiceProvider) {
    this.logProvider = logProvider;
    this.applicationProvider = applicationProvider;
    this.notificationBarHandlerProvider = notificationBarHandlerProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.activityContextProvider = activityContextProvider;
    this.eventReportingServiceProvider = eventReportingServiceProvider;
    this.pagerStateProviderProvider = pagerStateProviderProvider;
    this.userInterfaceUpdaterProvider = userInterfaceUpdaterProvider;
    this.schedulerServiceProvider = schedulerServiceProvider;
  }

  /**
   * Resolves all nine dependencies in declaration order and then constructs the handler. A
   * provider that throws stops construction before SipHandler is created. A provider that returns
   * null passes null straight into the constructor.
   */
  @Override
  public SipHandler get() {
    return newInstance(logProvider.get(), applicationProvider.get(), notificationBarHandlerProvider.get(), settingsMonitorProvider.get(), activityContextProvider.get(), eventReportingServiceProvider.get(), pagerStateProviderProvider.get(), userInterfaceUpdaterProvider.get(), schedulerServiceProvider.get());
  }

  /**
   * Static entry point Dagger uses to wire the factory. It only stores the providers and resolves
   * none of them.
   */
  public static SipHandler_Factory create(Provider<IBxoLog> logProvider,
      Provider<Application> applicationProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<ApplicationActivityContext> activityContextProvider,
      Provider<EventReportingService> eventReportingServiceProvider,
      Provider<PagerStateProvider> pagerStateProviderProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<ISchedulerService> schedulerServiceProvider) {
    return new SipHandler_Factory(logProvider, applicationProvider, notificationBarHandlerProvider, settingsMonitorProvider, activityContextProvider, eventReportingServiceProvider, pagerStateProviderProvider, userInterfaceUpdaterProvider, schedulerServiceProvider);
  }

  /**
   * Builds a SipHandler from already-resolved values without any providers. This is useful where
   * the dependencies are at hand, such as in tests, and the argument order must match the
   * SipHandler constructor exactly.
   */
  public static SipHandler newInstance(IBxoLog log, Application application,
      NotificationBarHandler notificationBarHandler, SettingsMonitor settingsMonitor,
      ApplicationActivityContext activityContext, EventReportingService eventReportingService,
      PagerStateProvider pagerStateProvider, UserInterfaceUpdater userInterfaceUpdater,
      ISchedulerService schedulerService) {
    return new SipHandler(log, application, notificationBarHandler, settingsMonitor, activityContext, eventReportingService, pagerStateProvider, userInterfaceUpdater, schedulerService);
  }
}

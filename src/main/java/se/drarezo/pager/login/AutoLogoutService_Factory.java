/*
 * Builds AutoLogoutService objects for Dagger from seven providers: the application, auto-logout
 * state, logger, alarm-list popup handler, notification-bar handler, settings monitor and event
 * reporter. create stores the providers. Each get call pulls one value from every provider and
 * passes them to newInstance, which calls the AutoLogoutService constructor. newInstance can also
 * build a service from ready values without providers.
 */
package se.drarezo.pager.login;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.analytics.EventReportingService;
import se.drarezo.pager.client.AlarmListPopupHandler;
import se.drarezo.pager.client.NotificationBarHandler;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class AutoLogoutService_Factory implements Factory<AutoLogoutService> {
  private final Provider<Application> applicationProvider;

  /**
   * Kept apart from the service so the same state type can also be injected elsewhere, such as
   * into AutoLogoutPromptActivity.
   */
  private final Provider<AutoLogoutState> autoLogoutStateProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  private final Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider;

  private final Provider<NotificationBarHandler> notificationBarHandlerProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<EventReportingService> eventReportingServiceProvider;

  public AutoLogoutService_Factory(Provider<Application> applicationProvider,
      Provider<AutoLogoutState> autoLogoutStateProvider, Provider<IBxoLog> bxoLogProvider,
      Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<EventReportingService> eventReportingServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.autoLogoutStateProvider = autoLogoutStateProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.alarmListPopupHandlerProvider = alarmListPopupHandlerProvider;
    this.notificationBarHandlerProvider = notificationBarHandlerProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.eventReportingServiceProvider = eventReportingServiceProvider;
  }

  @Override
  public AutoLogoutService get() {
    // The seven provider calls run left to right in argument order. No result is cached here, so
    // every get builds a new service and any reuse is up to whatever holds this factory.
    return newInstance(applicationProvider.get(), autoLogoutStateProvider.get(), bxoLogProvider.get(), alarmListPopupHandlerProvider.get(), notificationBarHandlerProvider.get(), settingsMonitorProvider.get(), eventReportingServiceProvider.get());
  }

  /**
   * Only stores the providers; none of them is called until get runs.
   */
  public static AutoLogoutService_Factory create(Provider<Application> applicationProvider,
      Provider<AutoLogoutState> autoLogoutStateProvider, Provider<IBxoLog> bxoLogProvider,
      Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<EventReportingService> eventReportingServiceProvider) {
    return new AutoLogoutService_Factory(applicationProvider, autoLogoutStateProvider, bxoLogProvider, alarmListPopupHandlerProvider, notificationBarHandlerProvider, settingsMonitorProvider, eventReportingServiceProvider);
  }

  /**
   * Parameters follow the AutoLogoutService constructor order. The seven types all differ, so
   * passing values in the wrong order fails to compile instead of swapping them.
   */
  public static AutoLogoutService newInstance(Application application,
      AutoLogoutState autoLogoutState, IBxoLog bxoLog,
      AlarmListPopupHandler alarmListPopupHandler,
      NotificationBarHandler notificationBarHandler, SettingsMonitor settingsMonitor,
      EventReportingService eventReportingService) {
    return new AutoLogoutService(application, autoLogoutState, bxoLog, alarmListPopupHandler, notificationBarHandler, settingsMonitor, eventReportingService);
  }
}

/*
 * Supplies AlarmNotificationService instances to Dagger from five providers. The constructor only
 * keeps the providers, and get() resolves all five in a fixed order and passes them to
 * newInstance. newInstance forwards them by position to the service constructor. create builds the
 * same factory statically, and newInstance can also be used on its own when the dependencies are
 * already at hand.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.android.SettingsMonitor;

public final class AlarmNotificationService_Factory implements Factory<AlarmNotificationService> {
  private final Provider<Application> applicationProvider;

  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<NotificationBarHandler> notificationBarHandlerProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider;

  public AlarmNotificationService_Factory(Provider<Application> applicationProvider,
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider) {
    this.applicationProvider = applicationProvider;
    this.pagerStateProvider = pagerStateProvider;
    this.notificationBarHandlerProvider = notificationBarHandlerProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.alarmListPopupHandlerProvider = alarmListPopupHandlerProvider;
  }

  @Override
  public AlarmNotificationService get() {
    // Providers are resolved on every call, in the order application, pager state, notification
    // bar handler, settings monitor, popup handler. Nothing is cached here, so a new service is
    // created each time unless the caller scopes it.
    return newInstance(applicationProvider.get(), pagerStateProvider.get(), notificationBarHandlerProvider.get(), settingsMonitorProvider.get(), alarmListPopupHandlerProvider.get());
  }

  public static AlarmNotificationService_Factory create(Provider<Application> applicationProvider,
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<AlarmListPopupHandler> alarmListPopupHandlerProvider) {
    return new AlarmNotificationService_Factory(applicationProvider, pagerStateProvider, notificationBarHandlerProvider, settingsMonitorProvider, alarmListPopupHandlerProvider);
  }

  /**
   * Argument order must match the service constructor exactly, since all five values are passed
   * through by position.
   */
  public static AlarmNotificationService newInstance(Application application,
      PagerStateProvider pagerState, NotificationBarHandler notificationBarHandler,
      SettingsMonitor settingsMonitor, AlarmListPopupHandler alarmListPopupHandler) {
    return new AlarmNotificationService(application, pagerState, notificationBarHandler, settingsMonitor, alarmListPopupHandler);
  }
}

/*
 * Builds LocalAlarmManager objects by resolving six dependencies, each held as its own Provider.
 * They are the Application, a log, an event notifier, the pager state provider, a user interface
 * updater and an alarm-list popup handler. get() resolves them in constructor order and
 * newInstance() calls the constructor, while create() builds the factory from the providers. No
 * field injection follows construction.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.notifier.EventNotifier;
import se.drarezo.utils.logging.IBxoLog;

public final class LocalAlarmManager_Factory implements Factory<LocalAlarmManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<EventNotifier> eventNotifierProvider;

  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<UserInterfaceUpdater> uiUpdaterProvider;

  private final Provider<AlarmListPopupHandler> alarmListPopupProvider;

  /**
   * Only stores the six providers; they are not asked for anything until get() runs.
   */
  public LocalAlarmManager_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<EventNotifier> eventNotifierProvider,
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<UserInterfaceUpdater> uiUpdaterProvider,
      Provider<AlarmListPopupHandler> alarmListPopupProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.eventNotifierProvider = eventNotifierProvider;
    this.pagerStateProvider = pagerStateProvider;
    this.uiUpdaterProvider = uiUpdaterProvider;
    this.alarmListPopupProvider = alarmListPopupProvider;
  }

  /**
   * Each call makes a new LocalAlarmManager and asks every provider again. Whether the log or the
   * notifier is shared between instances depends on how those providers are scoped.
   */
  @Override
  public LocalAlarmManager get() {
    return newInstance(applicationProvider.get(), logProvider.get(), eventNotifierProvider.get(), pagerStateProvider.get(), uiUpdaterProvider.get(), alarmListPopupProvider.get());
  }

  public static LocalAlarmManager_Factory create(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<EventNotifier> eventNotifierProvider,
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<UserInterfaceUpdater> uiUpdaterProvider,
      Provider<AlarmListPopupHandler> alarmListPopupProvider) {
    return new LocalAlarmManager_Factory(applicationProvider, logProvider, eventNotifierProvider, pagerStateProvider, uiUpdaterProvider, alarmListPopupProvider);
  }

  public static LocalAlarmManager newInstance(Application application, IBxoLog log,
      EventNotifier eventNotifier, PagerStateProvider pagerStateProvider,
      UserInterfaceUpdater uiUpdater, AlarmListPopupHandler alarmListPopup) {
    return new LocalAlarmManager(application, log, eventNotifier, pagerStateProvider, uiUpdater, alarmListPopup);
  }
}

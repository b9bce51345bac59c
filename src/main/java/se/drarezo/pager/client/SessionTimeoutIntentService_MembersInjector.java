/*
 * Fills the four @Inject fields of SessionTimeoutIntentService from Dagger providers. The
 * constructor or create() stores one provider per dependency. injectMembers then pulls a value
 * from each provider and writes it through the static setters, which assign the fields directly.
 */
package se.drarezo.pager.client;

import android.app.AlarmManager;
import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.analytics.EventReportingService;
import se.drarezo.utils.logging.IBxoLog;

public final class SessionTimeoutIntentService_MembersInjector
    implements MembersInjector<SessionTimeoutIntentService> {
  private final Provider<AlarmManager> alarmManagerProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  private final Provider<EventReportingService> eventReportingServiceProvider;

  public SessionTimeoutIntentService_MembersInjector(
      Provider<AlarmManager> alarmManagerProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<IBxoLog> bxoLogProvider,
      Provider<EventReportingService> eventReportingServiceProvider) {
    this.alarmManagerProvider = alarmManagerProvider;
    this.prefsProvider = prefsProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.eventReportingServiceProvider = eventReportingServiceProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface and is equivalent to calling the
   * constructor.
   */
  public static MembersInjector<SessionTimeoutIntentService> create(
      Provider<AlarmManager> alarmManagerProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<IBxoLog> bxoLogProvider,
      Provider<EventReportingService> eventReportingServiceProvider) {
    return new SessionTimeoutIntentService_MembersInjector(
        alarmManagerProvider, prefsProvider, bxoLogProvider, eventReportingServiceProvider);
  }

  @Override
  public void injectMembers(SessionTimeoutIntentService instance) {
    // Each provider is queried once per call, in this order. The target's fields are protected,
    // and because this class shares their package it can assign them directly.
    injectAlarmManager(instance, alarmManagerProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectBxoLog(instance, bxoLogProvider.get());
    injectEventReportingService(instance, eventReportingServiceProvider.get());
  }

  /**
   * Each static setter assigns one field with no null check, so whatever the provider returned,
   * null included, is stored as is.
   */
  public static void injectAlarmManager(
      SessionTimeoutIntentService instance,
      AlarmManager alarmManager) {
    instance.alarmManager = alarmManager;
  }

  public static void injectPrefs(
      SessionTimeoutIntentService instance,
      SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectBxoLog(
      SessionTimeoutIntentService instance,
      IBxoLog bxoLog) {
    instance.bxoLog = bxoLog;
  }

  public static void injectEventReportingService(
      SessionTimeoutIntentService instance,
      EventReportingService eventReportingService) {
    instance.eventReportingService = eventReportingService;
  }
}

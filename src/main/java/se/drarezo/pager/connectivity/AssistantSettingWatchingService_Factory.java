/*
 * Builds AssistantSettingWatchingService objects from providers of the Application, the log, the
 * local alarm manager and a SettingsMonitor. Nothing is resolved when the factory is made. Each
 * get() call queries all four providers, in that order, and passes the results to newInstance,
 * which constructs a new service.
 */
package se.drarezo.pager.connectivity;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.LocalAlarmManager;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssistantSettingWatchingService_Factory implements Factory<AssistantSettingWatchingService> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<LocalAlarmManager> alarmManagerProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  public AssistantSettingWatchingService_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<LocalAlarmManager> alarmManagerProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
  }

  @Override
  public AssistantSettingWatchingService get() {
    // Java evaluates these provider calls left to right, so a provider with side effects runs
    // before those listed after it.
    return newInstance(applicationProvider.get(), logProvider.get(), alarmManagerProvider.get(), settingsMonitorProvider.get());
  }

  public static AssistantSettingWatchingService_Factory create(
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<LocalAlarmManager> alarmManagerProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    return new AssistantSettingWatchingService_Factory(applicationProvider, logProvider, alarmManagerProvider, settingsMonitorProvider);
  }

  // Skips the providers entirely, for callers that already hold all four dependencies.
  public static AssistantSettingWatchingService newInstance(Application application, IBxoLog log,
      LocalAlarmManager alarmManager, SettingsMonitor settingsMonitor) {
    return new AssistantSettingWatchingService(application, log, alarmManager, settingsMonitor);
  }
}

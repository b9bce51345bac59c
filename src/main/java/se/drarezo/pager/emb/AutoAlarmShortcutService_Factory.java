/*
 * Builds AutoAlarmShortcutService from a log, the PackageManager, the Application and a
 * SettingsMonitor. get() resolves the four stored providers and passes them to newInstance, which
 * calls the constructor, and create wraps providers for the graph. The resulting object is one of
 * the IStartable entries that EmbModule contributes.
 */
package se.drarezo.pager.emb;

import android.app.Application;
import android.content.pm.PackageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class AutoAlarmShortcutService_Factory implements Factory<AutoAlarmShortcutService> {
  private final Provider<IBxoLog> logProvider;

  private final Provider<PackageManager> packageManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  public AutoAlarmShortcutService_Factory(
      Provider<IBxoLog> logProvider,
      Provider<PackageManager> packageManagerProvider,
      Provider<Application> applicationProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    this.logProvider = logProvider;
    this.packageManagerProvider = packageManagerProvider;
    this.applicationProvider = applicationProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
  }

  @Override
  public AutoAlarmShortcutService get() {
    // The providers are resolved on every get, in constructor order, and each call returns a new
    // service object.
    return newInstance(
        logProvider.get(),
        packageManagerProvider.get(),
        applicationProvider.get(),
        settingsMonitorProvider.get());
  }

  public static AutoAlarmShortcutService_Factory create(
      Provider<IBxoLog> logProvider,
      Provider<PackageManager> packageManagerProvider,
      Provider<Application> applicationProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    return new AutoAlarmShortcutService_Factory(
        logProvider, packageManagerProvider, applicationProvider, settingsMonitorProvider);
  }

  /**
   * Builds the service from concrete values without going through providers. It performs no null
   * checks on them.
   */
  public static AutoAlarmShortcutService newInstance(
      IBxoLog log,
      PackageManager packageManager,
      Application application,
      SettingsMonitor settingsMonitor) {
    return new AutoAlarmShortcutService(log, packageManager, application, settingsMonitor);
  }
}

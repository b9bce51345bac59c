/*
 * Builds SmsMenuCommandSender instances for Dagger from providers of the settings monitor, the
 * application and the log. Each get call resolves all three once and passes them to newInstance.
 */
package se.drarezo.pager.sms;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class SmsMenuCommandSender_Factory implements Factory<SmsMenuCommandSender> {
  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  public SmsMenuCommandSender_Factory(Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider) {
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
  }

  /**
   * Resolves the three providers in constructor order on every call, so caching depends on the
   * providers' own bindings.
   */
  @Override
  public SmsMenuCommandSender get() {
    return newInstance(settingsMonitorProvider.get(), applicationProvider.get(), logProvider.get());
  }

  public static SmsMenuCommandSender_Factory create(
      Provider<SettingsMonitor> settingsMonitorProvider, Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider) {
    return new SmsMenuCommandSender_Factory(settingsMonitorProvider, applicationProvider, logProvider);
  }

  /**
   * Constructs the sender from ready values in the order settings monitor, application, log.
   */
  public static SmsMenuCommandSender newInstance(SettingsMonitor settingsMonitor,
      Application application, IBxoLog log) {
    return new SmsMenuCommandSender(settingsMonitor, application, log);
  }
}

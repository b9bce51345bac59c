/*
 * Fills the injectable fields of an existing RegistrationService: notification manager, discovery
 * client, Application context, shared preferences and settings monitor. injectMembers resolves
 * each Provider once and hands the value to a static setter that assigns the matching field
 * directly, so those fields must be visible within this package. The static setters can also be
 * called one at a time, for example to supply a single dependency by hand.
 */
package se.drarezo.pager.provisioning;

import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.utils.android.SettingsMonitor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RegistrationService_MembersInjector implements MembersInjector<RegistrationService> {
  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<DiscoveryClient> discoveryClientProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  // Holds the providers unresolved; nothing is created until injectMembers runs.
  public RegistrationService_MembersInjector(
      Provider<NotificationManager> notificationManagerProvider,
      Provider<DiscoveryClient> discoveryClientProvider, Provider<Application> applicationProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.discoveryClientProvider = discoveryClientProvider;
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
  }

  public static MembersInjector<RegistrationService> create(
      Provider<NotificationManager> notificationManagerProvider,
      Provider<DiscoveryClient> discoveryClientProvider, Provider<Application> applicationProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    return new RegistrationService_MembersInjector(notificationManagerProvider, discoveryClientProvider, applicationProvider, preferencesProvider, settingsMonitorProvider);
  }

  // Injection works on an instance that already exists, so the service's own constructor has run
  // before any of these fields is set. Code that reads the fields must wait until injection is
  // done. Each call fetches new values from the providers and overwrites what the fields held.
  @Override
  public void injectMembers(RegistrationService instance) {
    injectNotificationManager(instance, notificationManagerProvider.get());
    injectDiscoveryClient(instance, discoveryClientProvider.get());
    injectContext(instance, applicationProvider.get());
    injectPrefs(instance, preferencesProvider.get());
    injectSettingsMonitor(instance, settingsMonitorProvider.get());
  }

  // The Application is stored in the field named context, so the service sees it only under that
  // name.
  public static void injectContext(RegistrationService instance, Application context) {
    instance.context = context;
  }

  public static void injectDiscoveryClient(RegistrationService instance,
      DiscoveryClient discoveryClient) {
    instance.discoveryClient = discoveryClient;
  }

  public static void injectNotificationManager(RegistrationService instance,
      NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  public static void injectPrefs(RegistrationService instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectSettingsMonitor(RegistrationService instance,
      SettingsMonitor settingsMonitor) {
    instance.settingsMonitor = settingsMonitor;
  }
}

/*
 * Builds ConnectivityWatcherService objects from seven providers: the Application, a
 * FlexClientProvider, the platform ConnectivityManager, a ConnectivityEnabler, the log, a
 * SubscriptionSwitchingService and a SettingsMonitor. The providers are stored at construction and
 * queried only in get(), which hands their values to newInstance, so each call creates a new
 * service. This package also builds ConnectivityEnabler and SubscriptionSwitchingService through
 * factories. When those factories serve as the providers, building one watcher builds those
 * objects as well.
 */
package se.drarezo.pager.connectivity;

import android.app.Application;
import android.net.ConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConnectivityWatcherService_Factory implements Factory<ConnectivityWatcherService> {
  private final Provider<Application> applicationProvider;

  // Holds a provider whose value is itself a FlexClientProvider; get() passes that object on, not
  // this provider.
  private final Provider<FlexClientProvider> flexClientProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  // A ConnectivityEnabler_Factory fits here, because a Dagger Factory is a Provider.
  private final Provider<ConnectivityEnabler> enablerProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<SubscriptionSwitchingService> subscriptionServiceProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  public ConnectivityWatcherService_Factory(Provider<Application> applicationProvider,
      Provider<FlexClientProvider> flexClientProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<ConnectivityEnabler> enablerProvider, Provider<IBxoLog> logProvider,
      Provider<SubscriptionSwitchingService> subscriptionServiceProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    this.applicationProvider = applicationProvider;
    this.flexClientProvider = flexClientProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.enablerProvider = enablerProvider;
    this.logProvider = logProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
  }

  @Override
  public ConnectivityWatcherService get() {
    // All seven values are resolved left to right on every call. A new watcher shares objects with
    // an earlier one only when the providers themselves return shared instances.
    return newInstance(applicationProvider.get(), flexClientProvider.get(), connectivityManagerProvider.get(), enablerProvider.get(), logProvider.get(), subscriptionServiceProvider.get(), settingsMonitorProvider.get());
  }

  public static ConnectivityWatcherService_Factory create(
      Provider<Application> applicationProvider, Provider<FlexClientProvider> flexClientProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<ConnectivityEnabler> enablerProvider, Provider<IBxoLog> logProvider,
      Provider<SubscriptionSwitchingService> subscriptionServiceProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    return new ConnectivityWatcherService_Factory(applicationProvider, flexClientProvider, connectivityManagerProvider, enablerProvider, logProvider, subscriptionServiceProvider, settingsMonitorProvider);
  }

  public static ConnectivityWatcherService newInstance(Application application,
      FlexClientProvider flexClientProvider, ConnectivityManager connectivityManager,
      ConnectivityEnabler enabler, IBxoLog log,
      SubscriptionSwitchingService subscriptionSwitchingService,
      SettingsMonitor settingsMonitor) {
    return new ConnectivityWatcherService(application, flexClientProvider, connectivityManager, enabler, log, subscriptionSwitchingService, settingsMonitor);
  }
}

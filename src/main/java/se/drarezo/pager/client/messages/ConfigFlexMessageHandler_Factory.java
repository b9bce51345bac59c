/*
 * Supplies ConfigFlexMessageHandler objects to Dagger by keeping one javax.inject Provider for
 * each of the handler's six constructor arguments and resolving them on demand. create only wraps
 * providers in a factory, get asks every provider for a current value and passes the results to
 * newInstance, and newInstance is the single place that calls the handler constructor. The
 * argument order is pagerStateProvider, userInterfaceUpdater, flexClientProvider, application,
 * log, settingsMonitor, and it must stay the same in the constructor, get, create and newInstance.
 */
package se.drarezo.pager.client.messages;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.UserInterfaceUpdater;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class ConfigFlexMessageHandler_Factory implements Factory<ConfigFlexMessageHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider;

  private final Provider<FlexClientProvider> flexClientProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  public ConfigFlexMessageHandler_Factory(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<FlexClientProvider> flexClientProvider,
      Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.userInterfaceUpdaterProvider = userInterfaceUpdaterProvider;
    this.flexClientProvider = flexClientProvider;
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
  }

  /**
   * Every call resolves all six providers again and builds a new handler, so whether two handlers
   * share a dependency depends on how each provider is scoped. Providers are asked in argument
   * order, so one that throws stops the call before the later ones are asked.
   */
  @Override
  public ConfigFlexMessageHandler get() {
    return newInstance(pagerStateProvider.get(), userInterfaceUpdaterProvider.get(), flexClientProvider.get(), applicationProvider.get(), logProvider.get(), settingsMonitorProvider.get());
  }

  /**
   * Stores the providers only; nothing is resolved until get runs.
   */
  public static ConfigFlexMessageHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<FlexClientProvider> flexClientProvider,
      Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider,
      Provider<SettingsMonitor> settingsMonitorProvider) {
    return new ConfigFlexMessageHandler_Factory(pagerStateProvider, userInterfaceUpdaterProvider, flexClientProvider, applicationProvider, logProvider, settingsMonitorProvider);
  }

  public static ConfigFlexMessageHandler newInstance(
      PagerStateProvider pagerStateProvider,
      UserInterfaceUpdater userInterfaceUpdater,
      FlexClientProvider flexClientProvider,
      Application application,
      IBxoLog log,
      SettingsMonitor settingsMonitor) {
    return new ConfigFlexMessageHandler(pagerStateProvider, userInterfaceUpdater, flexClientProvider, application, log, settingsMonitor);
  }
}

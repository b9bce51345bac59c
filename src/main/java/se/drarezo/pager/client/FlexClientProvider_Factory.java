/*
 * Builds FlexClientProvider objects from eight dependencies, each held as its own Provider. They
 * are the client builder, the settings monitor, the server list builder, the Android PowerManager,
 * the scheduler service, the Application, the online-state handler and the proxy address provider.
 * get() asks each provider once, in constructor-parameter order, and passes the results to
 * newInstance(), which calls the constructor. No fields are injected afterwards, so the
 * constructor receives everything this factory supplies.
 */
package se.drarezo.pager.client;

import android.app.Application;
import android.os.PowerManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.flexudp.FlexClientBuilder;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.scheduler.ISchedulerService;

public final class FlexClientProvider_Factory implements Factory<FlexClientProvider> {
  private final Provider<FlexClientBuilder> clientBuilderProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<ServerListBuilder> serverListBuilderProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<ISchedulerService> schedulerServiceProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<OnlineStateHandler> onlineStateHandlerProvider;

  private final Provider<ProxyAddressProvider> proxyAddressProvider;

  /**
   * Only stores the providers; no dependency is resolved until get() runs.
   */
  public FlexClientProvider_Factory(Provider<FlexClientBuilder> clientBuilderProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<ServerListBuilder> serverListBuilderProvider,
      Provider<PowerManager> powerManagerProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<Application> applicationProvider,
      Provider<OnlineStateHandler> onlineStateHandlerProvider,
      Provider<ProxyAddressProvider> proxyAddressProvider) {
    this.clientBuilderProvider = clientBuilderProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.serverListBuilderProvider = serverListBuilderProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.schedulerServiceProvider = schedulerServiceProvider;
    this.applicationProvider = applicationProvider;
    this.onlineStateHandlerProvider = onlineStateHandlerProvider;
    this.proxyAddressProvider = proxyAddressProvider;
  }

  /**
   * Creates a new FlexClientProvider on every call unless the component caches the result. The
   * arguments are resolved left to right, so if one provider throws, the build stops before the
   * later providers are asked.
   */
  @Override
  public FlexClientProvider get() {
    return newInstance(clientBuilderProvider.get(), settingsMonitorProvider.get(), serverListBuilderProvider.get(), powerManagerProvider.get(), schedulerServiceProvider.get(), applicationProvider.get(), onlineStateHandlerProvider.get(), proxyAddressProvider.get());
  }

  public static FlexClientProvider_Factory create(Provider<FlexClientBuilder> clientBuilderProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<ServerListBuilder> serverListBuilderProvider,
      Provider<PowerManager> powerManagerProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<Application> applicationProvider,
      Provider<OnlineStateHandler> onlineStateHandlerProvider,
      Provider<ProxyAddressProvider> proxyAddressProvider) {
    return new FlexClientProvider_Factory(clientBuilderProvider, settingsMonitorProvider, serverListBuilderProvider, powerManagerProvider, schedulerServiceProvider, applicationProvider, onlineStateHandlerProvider, proxyAddressProvider);
  }

  /**
   * Argument order must match FlexClientProvider's constructor, since several of these parameters
   * would each need to line up with the right constructor slot.
   */
  public static FlexClientProvider newInstance(FlexClientBuilder clientBuilder,
      SettingsMonitor settingsMonitor, ServerListBuilder serverListBuilder,
      PowerManager powerManager, ISchedulerService schedulerService, Application application,
      OnlineStateHandler onlineStateHandler, ProxyAddressProvider proxyAddressProvider) {
    return new FlexClientProvider(clientBuilder, settingsMonitor, serverListBuilder, powerManager, schedulerService, application, onlineStateHandler, proxyAddressProvider);
  }
}

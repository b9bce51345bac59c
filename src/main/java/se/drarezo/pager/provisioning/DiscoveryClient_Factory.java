/*
 * Creates DiscoveryClient objects for Dagger from a WifiManager, a FlexClientProvider, the
 * Application and a ProxyAddressProvider. Each dependency is held as a Provider and resolved only
 * when get() runs. newInstance then passes the four values, in that order, to the DiscoveryClient
 * constructor. The static create() and newInstance() allow the factory or a client to be built
 * outside the graph.
 */
package se.drarezo.pager.provisioning;

import android.app.Application;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.ProxyAddressProvider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DiscoveryClient_Factory implements Factory<DiscoveryClient> {
  // The WifiManager is an Android system service, but it comes through a Provider like the rest,
  // so this class never looks it up itself.
  private final Provider<WifiManager> wifiManagerProvider;

  private final Provider<FlexClientProvider> flexClientProviderProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ProxyAddressProvider> proxyAddressProviderProvider;

  public DiscoveryClient_Factory(Provider<WifiManager> wifiManagerProvider,
      Provider<FlexClientProvider> flexClientProviderProvider,
      Provider<Application> applicationProvider,
      Provider<ProxyAddressProvider> proxyAddressProviderProvider) {
    this.wifiManagerProvider = wifiManagerProvider;
    this.flexClientProviderProvider = flexClientProviderProvider;
    this.applicationProvider = applicationProvider;
    this.proxyAddressProviderProvider = proxyAddressProviderProvider;
  }

  // Providers are resolved in field order, and a provider that throws aborts the call before the
  // client is constructed.
  @Override
  public DiscoveryClient get() {
    return newInstance(wifiManagerProvider.get(), flexClientProviderProvider.get(), applicationProvider.get(), proxyAddressProviderProvider.get());
  }

  public static DiscoveryClient_Factory create(Provider<WifiManager> wifiManagerProvider,
      Provider<FlexClientProvider> flexClientProviderProvider,
      Provider<Application> applicationProvider,
      Provider<ProxyAddressProvider> proxyAddressProviderProvider) {
    return new DiscoveryClient_Factory(wifiManagerProvider, flexClientProviderProvider, applicationProvider, proxyAddressProviderProvider);
  }

  public static DiscoveryClient newInstance(WifiManager wifiManager,
      FlexClientProvider flexClientProvider, Application application,
      ProxyAddressProvider proxyAddressProvider) {
    return new DiscoveryClient(wifiManager, flexClientProvider, application, proxyAddressProvider);
  }
}

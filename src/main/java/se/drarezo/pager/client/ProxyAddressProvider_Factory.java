/*
 * Builds ProxyAddressProvider instances for injection, using an Application taken from a provider.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProxyAddressProvider_Factory implements Factory<ProxyAddressProvider> {
  private final Provider<Application> applicationProvider;

  public ProxyAddressProvider_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ProxyAddressProvider get() {
    // Each call fetches the Application again and constructs a new provider, which parses the
    // asset again.
    return newInstance(applicationProvider.get());
  }

  public static ProxyAddressProvider_Factory create(Provider<Application> applicationProvider) {
    return new ProxyAddressProvider_Factory(applicationProvider);
  }

  public static ProxyAddressProvider newInstance(Application application) {
    return new ProxyAddressProvider(application);
  }
}

/*
 * Creates RemoteFileProvider objects for Dagger from a FlexClientProvider, the Application and a
 * log. Each is held as a Provider until get() resolves it and passes it through newInstance to the
 * constructor.
 */
package se.drarezo.pager.notifier;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.utils.logging.IBxoLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteFileProvider_Factory implements Factory<RemoteFileProvider> {
  private final Provider<FlexClientProvider> flexClientProviderProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  public RemoteFileProvider_Factory(Provider<FlexClientProvider> flexClientProviderProvider,
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider) {
    this.flexClientProviderProvider = flexClientProviderProvider;
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
  }

  // Resolves the client provider first, then the Application, then the log. A new
  // RemoteFileProvider is returned on every call, so any reuse of one instance must come from the
  // binding's scope.
  @Override
  public RemoteFileProvider get() {
    return newInstance(flexClientProviderProvider.get(), applicationProvider.get(), logProvider.get());
  }

  // Wraps the providers without resolving any of them.
  public static RemoteFileProvider_Factory create(
      Provider<FlexClientProvider> flexClientProviderProvider,
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider) {
    return new RemoteFileProvider_Factory(flexClientProviderProvider, applicationProvider, logProvider);
  }

  public static RemoteFileProvider newInstance(FlexClientProvider flexClientProvider,
      Application application, IBxoLog log) {
    return new RemoteFileProvider(flexClientProvider, application, log);
  }
}

/*
 * Builds CachingFileProvider objects for Dagger. The factory holds three providers, and each time
 * get() is called it pulls an Application, a RemoteFileProvider and a log from them and hands them
 * to the constructor through newInstance.
 */
package se.drarezo.pager.notifier;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CachingFileProvider_Factory implements Factory<CachingFileProvider> {
  private final Provider<Application> applicationProvider;

  private final Provider<RemoteFileProvider> remoteFileProviderProvider;

  private final Provider<IBxoLog> logProvider;

  public CachingFileProvider_Factory(Provider<Application> applicationProvider,
      Provider<RemoteFileProvider> remoteFileProviderProvider, Provider<IBxoLog> logProvider) {
    this.applicationProvider = applicationProvider;
    this.remoteFileProviderProvider = remoteFileProviderProvider;
    this.logProvider = logProvider;
  }

  // Each provider is asked for a value on every call. Whether those values are shared instances
  // depends on how each binding is scoped elsewhere in the graph.
  @Override
  public CachingFileProvider get() {
    return newInstance(applicationProvider.get(), remoteFileProviderProvider.get(), logProvider.get());
  }

  public static CachingFileProvider_Factory create(Provider<Application> applicationProvider,
      Provider<RemoteFileProvider> remoteFileProviderProvider, Provider<IBxoLog> logProvider) {
    return new CachingFileProvider_Factory(applicationProvider, remoteFileProviderProvider, logProvider);
  }

  public static CachingFileProvider newInstance(Application application,
      RemoteFileProvider remoteFileProvider, IBxoLog log) {
    return new CachingFileProvider(application, remoteFileProvider, log);
  }
}

/*
 * Provides AppInstaller objects to Dagger, built from the Application, a log, a FlexClientProvider
 * and a LocalAlarmManager. The constructor stores the four providers unresolved, get() resolves
 * them in that order, and newInstance passes the values straight to the AppInstaller constructor.
 * create() is the static way to obtain the factory itself.
 */
package se.drarezo.pager.provisioning;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.LocalAlarmManager;
import se.drarezo.utils.logging.IBxoLog;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppInstaller_Factory implements Factory<AppInstaller> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<FlexClientProvider> flexClientProviderProvider;

  private final Provider<LocalAlarmManager> localAlarmManagerProvider;

  public AppInstaller_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<FlexClientProvider> flexClientProviderProvider,
      Provider<LocalAlarmManager> localAlarmManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.flexClientProviderProvider = flexClientProviderProvider;
    this.localAlarmManagerProvider = localAlarmManagerProvider;
  }

  // Each call builds a separate AppInstaller. If any provider throws, the remaining ones are not
  // asked and no installer is created.
  @Override
  public AppInstaller get() {
    return newInstance(applicationProvider.get(), logProvider.get(), flexClientProviderProvider.get(), localAlarmManagerProvider.get());
  }

  public static AppInstaller_Factory create(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<FlexClientProvider> flexClientProviderProvider,
      Provider<LocalAlarmManager> localAlarmManagerProvider) {
    return new AppInstaller_Factory(applicationProvider, logProvider, flexClientProviderProvider, localAlarmManagerProvider);
  }

  // The log is the second argument here, unlike the CachingFileProvider and RemoteFileProvider
  // factories where it comes last. Argument order must follow the AppInstaller constructor rather
  // than a shared convention.
  public static AppInstaller newInstance(Application application, IBxoLog log,
      FlexClientProvider flexClientProvider, LocalAlarmManager localAlarmManager) {
    return new AppInstaller(application, log, flexClientProvider, localAlarmManager);
  }
}

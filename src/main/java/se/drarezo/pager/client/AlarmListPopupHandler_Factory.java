/*
 * Builds AlarmListPopupHandler instances for Dagger from four providers. The constructor only
 * stores the providers. get() resolves each one at call time and hands the results to newInstance,
 * which calls the handler constructor in the same argument order. create is the static way to
 * build the factory, and newInstance lets callers construct a handler directly from ready values
 * without any provider.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.android.PrefsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class AlarmListPopupHandler_Factory implements Factory<AlarmListPopupHandler> {
  private final Provider<PrefsMonitor> prefsMonitorProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<ApplicationActivityContext> activityContextProvider;

  public AlarmListPopupHandler_Factory(Provider<PrefsMonitor> prefsMonitorProvider,
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<ApplicationActivityContext> activityContextProvider) {
    this.prefsMonitorProvider = prefsMonitorProvider;
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.activityContextProvider = activityContextProvider;
  }

  @Override
  public AlarmListPopupHandler get() {
    // Each call asks every provider again, so whether the handler's dependencies are shared across
    // calls depends only on how those providers are scoped.
    return newInstance(prefsMonitorProvider.get(), applicationProvider.get(), logProvider.get(), activityContextProvider.get());
  }

  public static AlarmListPopupHandler_Factory create(
      Provider<PrefsMonitor> prefsMonitorProvider, Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider,
      Provider<ApplicationActivityContext> activityContextProvider) {
    return new AlarmListPopupHandler_Factory(prefsMonitorProvider, applicationProvider, logProvider, activityContextProvider);
  }

  public static AlarmListPopupHandler newInstance(PrefsMonitor prefsMonitor,
      Application application, IBxoLog log, ApplicationActivityContext activityContext) {
    return new AlarmListPopupHandler(prefsMonitor, application, log, activityContext);
  }
}

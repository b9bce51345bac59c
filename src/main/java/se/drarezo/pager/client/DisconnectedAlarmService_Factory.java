/*
 * Creates DisconnectedAlarmService instances for Dagger from providers of the application, the
 * online state handler and the local alarm manager. The constructor only stores the providers.
 * get() resolves all three at call time and passes them via newInstance to the service constructor
 * in that order. newInstance can also build a service directly from existing values.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DisconnectedAlarmService_Factory implements Factory<DisconnectedAlarmService> {
  private final Provider<Application> applicationProvider;

  private final Provider<OnlineStateHandler> onlineStateHandlerProvider;

  private final Provider<LocalAlarmManager> localAlarmManagerProvider;

  public DisconnectedAlarmService_Factory(Provider<Application> applicationProvider,
      Provider<OnlineStateHandler> onlineStateHandlerProvider,
      Provider<LocalAlarmManager> localAlarmManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.onlineStateHandlerProvider = onlineStateHandlerProvider;
    this.localAlarmManagerProvider = localAlarmManagerProvider;
  }

  @Override
  public DisconnectedAlarmService get() {
    // A fresh lookup happens on every call, so any sharing comes from how the providers are
    // scoped.
    return newInstance(applicationProvider.get(), onlineStateHandlerProvider.get(), localAlarmManagerProvider.get());
  }

  public static DisconnectedAlarmService_Factory create(
      Provider<Application> applicationProvider,
      Provider<OnlineStateHandler> onlineStateHandlerProvider,
      Provider<LocalAlarmManager> localAlarmManagerProvider) {
    return new DisconnectedAlarmService_Factory(applicationProvider, onlineStateHandlerProvider, localAlarmManagerProvider);
  }

  public static DisconnectedAlarmService newInstance(Application application,
      OnlineStateHandler onlineStateHandler, LocalAlarmManager localAlarmManager) {
    return new DisconnectedAlarmService(application, onlineStateHandler, localAlarmManager);
  }
}

/*
 * Dagger factory for ScheduleStore. get() pulls an RpcClient, an IBxoLog and the Application from
 * the three providers, in that order, and passes them to newInstance, which calls the
 * ScheduleStore constructor. The constructor and create only store the providers, so nothing is
 * resolved until get() runs, and each get() builds a new ScheduleStore.
 */
package se.drarezo.pager.schedule;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;
import se.drarezo.utils.logging.IBxoLog;

public final class ScheduleStore_Factory implements Factory<ScheduleStore> {
  private final Provider<RpcClient> rpcClientProvider;
  private final Provider<IBxoLog> logProvider;
  private final Provider<Application> applicationProvider;

  public ScheduleStore_Factory(Provider<RpcClient> rpcClientProvider, Provider<IBxoLog> logProvider, Provider<Application> applicationProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.logProvider = logProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ScheduleStore get() {
    return newInstance(rpcClientProvider.get(), logProvider.get(), applicationProvider.get());
  }

  public static ScheduleStore_Factory create(Provider<RpcClient> rpcClientProvider, Provider<IBxoLog> logProvider, Provider<Application> applicationProvider) {
    return new ScheduleStore_Factory(rpcClientProvider, logProvider, applicationProvider);
  }

  public static ScheduleStore newInstance(RpcClient rpcClient, IBxoLog log, Application application) {
    return new ScheduleStore(rpcClient, log, application);
  }
}

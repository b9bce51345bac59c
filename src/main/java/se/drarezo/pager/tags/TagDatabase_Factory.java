/*
 * Builds TagDatabase objects for dependency injection. The factory holds providers for the RPC
 * client, the log, the Application and the scheduler service. get() takes one value from each of
 * them and calls newInstance, which passes the values to the TagDatabase constructor in that
 * order.
 */
package se.drarezo.pager.tags;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

public final class TagDatabase_Factory implements Factory<TagDatabase> {
  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ISchedulerService> schedulerServiceProvider;

  public TagDatabase_Factory(Provider<RpcClient> rpcClientProvider, Provider<IBxoLog> logProvider,
      Provider<Application> applicationProvider,
      Provider<ISchedulerService> schedulerServiceProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.logProvider = logProvider;
    this.applicationProvider = applicationProvider;
    this.schedulerServiceProvider = schedulerServiceProvider;
  }

  @Override
  public TagDatabase get() {
    // No caching takes place here, so each get() builds a new TagDatabase unless the surrounding
    // component scopes it.
    return newInstance(rpcClientProvider.get(), logProvider.get(), applicationProvider.get(), schedulerServiceProvider.get());
  }

  public static TagDatabase_Factory create(Provider<RpcClient> rpcClientProvider,
      Provider<IBxoLog> logProvider, Provider<Application> applicationProvider,
      Provider<ISchedulerService> schedulerServiceProvider) {
    return new TagDatabase_Factory(rpcClientProvider, logProvider, applicationProvider, schedulerServiceProvider);
  }

  public static TagDatabase newInstance(RpcClient rpcClient, IBxoLog log, Application application,
      ISchedulerService schedulerService) {
    return new TagDatabase(rpcClient, log, application, schedulerService);
  }
}

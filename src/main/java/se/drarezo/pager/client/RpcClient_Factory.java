/*
 * Supplies RpcClient instances for injection by taking its three collaborators from providers.
 */
package se.drarezo.pager.client;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.scheduler.ISchedulerService;

public final class RpcClient_Factory implements Factory<RpcClient> {
  private final Provider<FlexClientProvider> flexClientProviderProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ISchedulerService> schedulerProvider;

  public RpcClient_Factory(
      Provider<FlexClientProvider> flexClientProviderProvider,
      Provider<Application> applicationProvider,
      Provider<ISchedulerService> schedulerProvider) {
    this.flexClientProviderProvider = flexClientProviderProvider;
    this.applicationProvider = applicationProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public RpcClient get() {
    // Each get resolves all three providers and builds a new RpcClient. The arguments follow the
    // constructor's order: client provider, application, then scheduler.
    return newInstance(
        flexClientProviderProvider.get(), applicationProvider.get(), schedulerProvider.get());
  }

  public static RpcClient_Factory create(
      Provider<FlexClientProvider> flexClientProviderProvider,
      Provider<Application> applicationProvider,
      Provider<ISchedulerService> schedulerProvider) {
    return new RpcClient_Factory(
        flexClientProviderProvider, applicationProvider, schedulerProvider);
  }

  /**
   * Builds directly from dependencies that are already resolved, without going through the
   * providers.
   */
  public static RpcClient newInstance(
      FlexClientProvider clientProvider, Application application, ISchedulerService scheduler) {
    return new RpcClient(clientProvider, application, scheduler);
  }
}

/*
 * Builds SecTagLoginService objects for dependency injection. The constructor stores one Provider
 * per dependency, and get() pulls a value from each of them and passes the four values to
 * newInstance, which calls the service constructor directly. The static create method is another
 * way to build the factory, and newInstance lets callers construct the service from ready-made
 * values without any providers.
 */
package se.drarezo.pager.tags;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.analytics.EventReportingService;
import se.drarezo.pager.client.RpcClient;
import se.drarezo.utils.logging.IBxoLog;

public final class SecTagLoginService_Factory implements Factory<SecTagLoginService> {
  private final Provider<EventReportingService> eventReportingServiceProvider;

  private final Provider<SecTagCommunicator> secTagCommunicatorProvider;

  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<IBxoLog> logProvider;

  public SecTagLoginService_Factory(Provider<EventReportingService> eventReportingServiceProvider,
      Provider<SecTagCommunicator> secTagCommunicatorProvider,
      Provider<RpcClient> rpcClientProvider, Provider<IBxoLog> logProvider) {
    this.eventReportingServiceProvider = eventReportingServiceProvider;
    this.secTagCommunicatorProvider = secTagCommunicatorProvider;
    this.rpcClientProvider = rpcClientProvider;
    this.logProvider = logProvider;
  }

  @Override
  public SecTagLoginService get() {
    // Every call asks all four providers again, so whether dependencies are shared between
    // services depends on how each provider is scoped. The argument order must match the
    // SecTagLoginService constructor.
    return newInstance(eventReportingServiceProvider.get(), secTagCommunicatorProvider.get(), rpcClientProvider.get(), logProvider.get());
  }

  public static SecTagLoginService_Factory create(
      Provider<EventReportingService> eventReportingServiceProvider,
      Provider<SecTagCommunicator> secTagCommunicatorProvider,
      Provider<RpcClient> rpcClientProvider, Provider<IBxoLog> logProvider) {
    return new SecTagLoginService_Factory(eventReportingServiceProvider, secTagCommunicatorProvider, rpcClientProvider, logProvider);
  }

  public static SecTagLoginService newInstance(EventReportingService eventReportingService,
      SecTagCommunicator secTagCommunicator, RpcClient rpcClient, IBxoLog log) {
    return new SecTagLoginService(eventReportingService, secTagCommunicator, rpcClient, log);
  }
}

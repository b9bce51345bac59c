/*
 * Fills three fields of an existing LoginPromptFragment for Dagger: the event reporter, the RPC
 * client and the pager state provider. injectMembers takes one value from each stored provider and
 * writes it through the matching static method. Those methods can also be called alone to set a
 * single field.
 */
package se.drarezo.pager.login;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.analytics.EventReportingService;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.RpcClient;

public final class LoginPromptFragment_MembersInjector implements MembersInjector<LoginPromptFragment> {
  private final Provider<EventReportingService> eventReportingServiceProvider;

  private final Provider<RpcClient> rpcClientProvider;

  /**
   * The doubled name is a Provider whose value is itself a PagerStateProvider.
   */
  private final Provider<PagerStateProvider> pagerStateProviderProvider;

  public LoginPromptFragment_MembersInjector(
      Provider<EventReportingService> eventReportingServiceProvider,
      Provider<RpcClient> rpcClientProvider,
      Provider<PagerStateProvider> pagerStateProviderProvider) {
    this.eventReportingServiceProvider = eventReportingServiceProvider;
    this.rpcClientProvider = rpcClientProvider;
    this.pagerStateProviderProvider = pagerStateProviderProvider;
  }

  public static MembersInjector<LoginPromptFragment> create(
      Provider<EventReportingService> eventReportingServiceProvider,
      Provider<RpcClient> rpcClientProvider,
      Provider<PagerStateProvider> pagerStateProviderProvider) {
    return new LoginPromptFragment_MembersInjector(eventReportingServiceProvider, rpcClientProvider, pagerStateProviderProvider);
  }

  @Override
  public void injectMembers(LoginPromptFragment instance) {
    // Each injection asks every provider again, so two fragments get shared or separate objects
    // depending on the providers.
    injectEventReportingService(instance, eventReportingServiceProvider.get());
    injectRpcClient(instance, rpcClientProvider.get());
    injectPagerStateProvider(instance, pagerStateProviderProvider.get());
  }

  public static void injectEventReportingService(LoginPromptFragment instance,
      EventReportingService eventReportingService) {
    instance.eventReportingService = eventReportingService;
  }

  public static void injectPagerStateProvider(LoginPromptFragment instance,
      PagerStateProvider pagerStateProvider) {
    // Direct assignment with no null check; a null value leaves the field null.
    instance.pagerStateProvider = pagerStateProvider;
  }

  public static void injectRpcClient(LoginPromptFragment instance, RpcClient rpcClient) {
    // Overwrites any client set earlier on the same fragment.
    instance.rpcClient = rpcClient;
  }
}

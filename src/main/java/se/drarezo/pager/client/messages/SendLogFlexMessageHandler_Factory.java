package se.drarezo.pager.client.messages;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.utils.logging.IBxoLog;

/**
 * Creates a new SendLogFlexMessageHandler on each get(), pulling all three dependencies from their
 * providers every time.
 */
public final class SendLogFlexMessageHandler_Factory implements Factory<SendLogFlexMessageHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<FlexClientProvider> flexClientProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  public SendLogFlexMessageHandler_Factory(Provider<PagerStateProvider> pagerStateProvider,
      Provider<FlexClientProvider> flexClientProvider, Provider<IBxoLog> bxoLogProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.flexClientProvider = flexClientProvider;
    this.bxoLogProvider = bxoLogProvider;
  }

  @Override
  public SendLogFlexMessageHandler get() {
    // Provider order follows the constructor: state provider, flex client provider, then log.
    return newInstance(pagerStateProvider.get(), flexClientProvider.get(), bxoLogProvider.get());
  }

  public static SendLogFlexMessageHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<FlexClientProvider> flexClientProvider, Provider<IBxoLog> bxoLogProvider) {
    return new SendLogFlexMessageHandler_Factory(pagerStateProvider, flexClientProvider, bxoLogProvider);
  }

  /**
   * Builds the handler directly from ready instances, bypassing the providers.
   */
  public static SendLogFlexMessageHandler newInstance(PagerStateProvider pagerStateProvider,
      FlexClientProvider flexClientProvider, IBxoLog bxoLog) {
    return new SendLogFlexMessageHandler(pagerStateProvider, flexClientProvider, bxoLog);
  }
}

/*
 * Lets Dagger create SmsRelayFlexMessageHandler objects through the Factory interface. Each of the
 * handler's five constructor dependencies is held as a Provider. get() calls every provider once
 * and passes the results to newInstance, which calls the constructor, so each get() yields a new
 * handler. create and newInstance are the static entry points: the first wraps providers, the
 * second takes resolved values.
 */
package se.drarezo.pager.client.messages;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.sms.SmsStatusReportingService;
import se.drarezo.utils.logging.IBxoLog;

public final class SmsRelayFlexMessageHandler_Factory implements Factory<SmsRelayFlexMessageHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<FlexClientProvider> flexClientProvider;

  private final Provider<Application> applicationProvider;

  /**
   * Provider for the SMS status reporting service, which the handler receives as its fourth
   * argument.
   */
  private final Provider<SmsStatusReportingService> smsStatusReportingServiceProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  /**
   * Only stores the providers; no dependency is fetched until get() runs.
   */
  public SmsRelayFlexMessageHandler_Factory(Provider<PagerStateProvider> pagerStateProvider,
      Provider<FlexClientProvider> flexClientProvider, Provider<Application> applicationProvider,
      Provider<SmsStatusReportingService> smsStatusReportingServiceProvider,
      Provider<IBxoLog> bxoLogProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.flexClientProvider = flexClientProvider;
    this.applicationProvider = applicationProvider;
    this.smsStatusReportingServiceProvider = smsStatusReportingServiceProvider;
    this.bxoLogProvider = bxoLogProvider;
  }

  @Override
  public SmsRelayFlexMessageHandler get() {
    // Values are fetched in constructor order: state provider, flex client provider, application,
    // SMS status reporting service, then log.
    return newInstance(pagerStateProvider.get(), flexClientProvider.get(), applicationProvider.get(), smsStatusReportingServiceProvider.get(), bxoLogProvider.get());
  }

  public static SmsRelayFlexMessageHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<FlexClientProvider> flexClientProvider, Provider<Application> applicationProvider,
      Provider<SmsStatusReportingService> smsStatusReportingServiceProvider,
      Provider<IBxoLog> bxoLogProvider) {
    // Returns a new factory each time; it is the same as calling the constructor directly.
    return new SmsRelayFlexMessageHandler_Factory(pagerStateProvider, flexClientProvider, applicationProvider, smsStatusReportingServiceProvider, bxoLogProvider);
  }

  public static SmsRelayFlexMessageHandler newInstance(PagerStateProvider pagerStateProvider,
      FlexClientProvider flexClientProvider, Application application,
      SmsStatusReportingService smsStatusReportingService, IBxoLog bxoLog) {
    // newInstance bypasses the providers, so the caller must supply all five values already
    // resolved.
    return new SmsRelayFlexMessageHandler(pagerStateProvider, flexClientProvider, application, smsStatusReportingService, bxoLog);
  }
}

/*
 * Builds SmsAvailabilityListeningService instances for Dagger from five providers. These supply
 * the application, log, settings monitor, SMS status reporting service and Android
 * TelephonyManager. Each call to get resolves every provider once and hands the results to
 * newInstance, which calls the service constructor. The factory keeps only the provider
 * references.
 */
package se.drarezo.pager.sms;

import android.app.Application;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class SmsAvailabilityListeningService_Factory implements Factory<SmsAvailabilityListeningService> {
  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  /**
   * Supplies the reporting service the availability listener is built with. Its own construction
   * goes through SmsStatusReportingService_Factory when Dagger wires the graph.
   */
  private final Provider<SmsStatusReportingService> smsStatusReportingServiceProvider;

  private final Provider<TelephonyManager> telephonyManagerProvider;

  public SmsAvailabilityListeningService_Factory(Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider, Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<SmsStatusReportingService> smsStatusReportingServiceProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.smsStatusReportingServiceProvider = smsStatusReportingServiceProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
  }

  /**
   * Resolves the providers in constructor-parameter order. A failure in any provider aborts
   * construction before the service exists.
   */
  @Override
  public SmsAvailabilityListeningService get() {
    return newInstance(applicationProvider.get(), logProvider.get(), settingsMonitorProvider.get(), smsStatusReportingServiceProvider.get(), telephonyManagerProvider.get());
  }

  public static SmsAvailabilityListeningService_Factory create(
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<SmsStatusReportingService> smsStatusReportingServiceProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    return new SmsAvailabilityListeningService_Factory(applicationProvider, logProvider, settingsMonitorProvider, smsStatusReportingServiceProvider, telephonyManagerProvider);
  }

  /**
   * Constructs the service from resolved values. The parameter order (application, log, settings,
   * reporting service, telephony manager) must stay aligned with the service constructor.
   */
  public static SmsAvailabilityListeningService newInstance(Application application,
      IBxoLog log, SettingsMonitor settingsMonitor,
      SmsStatusReportingService smsStatusReportingService, TelephonyManager telephonyManager) {
    return new SmsAvailabilityListeningService(application, log, settingsMonitor, smsStatusReportingService, telephonyManager);
  }
}

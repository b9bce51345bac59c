/*
 * Creates SamsungService instances for Dagger from five dependencies: a KnoxLicenseManager, the
 * Application, an IBxoLog, a SettingsMonitor and a TelephonyReinitializingService. The factory
 * keeps one provider per dependency. get asks all five in turn and passes the results to
 * newInstance, which calls the SamsungService constructor with the same parameter order.
 */
package se.drarezo.pager.samsung;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.connectivity.multisim.TelephonyReinitializingService;
import se.drarezo.utils.android.SettingsMonitor;
import se.drarezo.utils.logging.IBxoLog;

public final class SamsungService_Factory implements Factory<SamsungService> {
  private final Provider<KnoxLicenseManager> knoxLicenseManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<SettingsMonitor> settingsMonitorProvider;

  private final Provider<TelephonyReinitializingService> telephonyReinitializingServiceProvider;

  public SamsungService_Factory(Provider<KnoxLicenseManager> knoxLicenseManagerProvider,
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<TelephonyReinitializingService> telephonyReinitializingServiceProvider) {
    this.knoxLicenseManagerProvider = knoxLicenseManagerProvider;
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
    this.settingsMonitorProvider = settingsMonitorProvider;
    this.telephonyReinitializingServiceProvider = telephonyReinitializingServiceProvider;
  }

  @Override
  public SamsungService get() {
    // Java evaluates the arguments left to right, so the providers run in constructor order. If
    // one throws, the later providers are never asked and no service is built.
    return newInstance(knoxLicenseManagerProvider.get(), applicationProvider.get(), logProvider.get(), settingsMonitorProvider.get(), telephonyReinitializingServiceProvider.get());
  }

  /**
   * Only stores the providers and calls none of them, so no dependency is created until get runs.
   */
  public static SamsungService_Factory create(
      Provider<KnoxLicenseManager> knoxLicenseManagerProvider,
      Provider<Application> applicationProvider, Provider<IBxoLog> logProvider,
      Provider<SettingsMonitor> settingsMonitorProvider,
      Provider<TelephonyReinitializingService> telephonyReinitializingServiceProvider) {
    return new SamsungService_Factory(knoxLicenseManagerProvider, applicationProvider, logProvider, settingsMonitorProvider, telephonyReinitializingServiceProvider);
  }

  /**
   * Builds a service straight from ready values, bypassing the providers. get delegates here, so
   * both paths construct the service the same way.
   */
  public static SamsungService newInstance(KnoxLicenseManager knoxLicenseManager,
      Application application, IBxoLog log, SettingsMonitor settingsMonitor,
      TelephonyReinitializingService telephonyReinitializingService) {
    return new SamsungService(knoxLicenseManager, application, log, settingsMonitor, telephonyReinitializingService);
  }
}

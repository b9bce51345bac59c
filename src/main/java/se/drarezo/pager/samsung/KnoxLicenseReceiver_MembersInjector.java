/*
 * Injects an IBxoLog and a SamsungService into a KnoxLicenseReceiver's fields through Dagger's
 * MembersInjector. The constructor stores two providers. injectMembers takes one value from each
 * and writes the log before the service through the static setters.
 */
package se.drarezo.pager.samsung;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class KnoxLicenseReceiver_MembersInjector implements MembersInjector<KnoxLicenseReceiver> {
  private final Provider<IBxoLog> logProvider;

  private final Provider<SamsungService> samsungServiceProvider;

  public KnoxLicenseReceiver_MembersInjector(Provider<IBxoLog> logProvider,
      Provider<SamsungService> samsungServiceProvider) {
    this.logProvider = logProvider;
    this.samsungServiceProvider = samsungServiceProvider;
  }

  @Override
  public void injectMembers(KnoxLicenseReceiver instance) {
    // Provider.get runs here, so any work the SamsungService provider does happens during each
    // injectMembers call, not when this injector is created.
    injectLog(instance, logProvider.get());
    injectSamsungService(instance, samsungServiceProvider.get());
  }

  public static MembersInjector<KnoxLicenseReceiver> create(Provider<IBxoLog> logProvider,
      Provider<SamsungService> samsungServiceProvider) {
    return new KnoxLicenseReceiver_MembersInjector(logProvider, samsungServiceProvider);
  }

  public static void injectLog(KnoxLicenseReceiver instance, IBxoLog log) {
    instance.log = log;
  }

  public static void injectSamsungService(KnoxLicenseReceiver instance,
      SamsungService samsungService) {
    instance.samsungService = samsungService;
  }
}

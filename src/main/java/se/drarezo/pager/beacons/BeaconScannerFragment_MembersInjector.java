/*
 * Injects a BeaconMonitor and a BeaconDatabase into a BeaconScannerFragment. injectMembers fetches
 * one value from each stored provider, monitor first, and assigns it through the matching static
 * setter, which writes the fragment field directly.
 */
package se.drarezo.pager.beacons;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BeaconScannerFragment_MembersInjector implements MembersInjector<BeaconScannerFragment> {
  private final Provider<BeaconMonitor> beaconMonitorProvider;

  private final Provider<BeaconDatabase> beaconDatabaseProvider;

  public BeaconScannerFragment_MembersInjector(Provider<BeaconMonitor> beaconMonitorProvider,
      Provider<BeaconDatabase> beaconDatabaseProvider) {
    this.beaconMonitorProvider = beaconMonitorProvider;
    this.beaconDatabaseProvider = beaconDatabaseProvider;
  }

  public static MembersInjector<BeaconScannerFragment> create(
      Provider<BeaconMonitor> beaconMonitorProvider,
      Provider<BeaconDatabase> beaconDatabaseProvider) {
    return new BeaconScannerFragment_MembersInjector(beaconMonitorProvider, beaconDatabaseProvider);
  }

  @Override
  public void injectMembers(BeaconScannerFragment instance) {
    // Both get() calls happen on every injection, so the fragment receives whatever instances the
    // providers return at that moment. If the monitor provider throws, the database field is left
    // untouched.
    injectBeaconMonitor(instance, beaconMonitorProvider.get());
    injectBeaconDatabase(instance, beaconDatabaseProvider.get());
  }

  /**
   * Assigns with no check, so the fragment field must be visible from this package.
   */
  public static void injectBeaconMonitor(BeaconScannerFragment instance,
      BeaconMonitor beaconMonitor) {
    instance.beaconMonitor = beaconMonitor;
  }

  public static void injectBeaconDatabase(BeaconScannerFragment instance,
      BeaconDatabase beaconDatabase) {
    instance.beaconDatabase = beaconDatabase;
  }
}

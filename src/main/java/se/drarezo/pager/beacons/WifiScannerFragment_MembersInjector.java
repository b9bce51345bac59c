/*
 * Fills a WifiScannerFragment's Android WifiManager and BeaconDatabase fields. The providers are
 * taken at construction. injectMembers asks each for one value, WifiManager first, and assigns it
 * with the matching static setter.
 */
package se.drarezo.pager.beacons;

import android.net.wifi.WifiManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiScannerFragment_MembersInjector implements MembersInjector<WifiScannerFragment> {
  private final Provider<WifiManager> wifiManagerProvider;

  private final Provider<BeaconDatabase> beaconDatabaseProvider;

  public WifiScannerFragment_MembersInjector(Provider<WifiManager> wifiManagerProvider,
      Provider<BeaconDatabase> beaconDatabaseProvider) {
    this.wifiManagerProvider = wifiManagerProvider;
    this.beaconDatabaseProvider = beaconDatabaseProvider;
  }

  public static MembersInjector<WifiScannerFragment> create(
      Provider<WifiManager> wifiManagerProvider, Provider<BeaconDatabase> beaconDatabaseProvider) {
    return new WifiScannerFragment_MembersInjector(wifiManagerProvider, beaconDatabaseProvider);
  }

  @Override
  public void injectMembers(WifiScannerFragment instance) {
    // Both get() calls run on every injection, so calling injectMembers again replaces both fields
    // with new provider results.
    injectWifiManager(instance, wifiManagerProvider.get());
    injectBeaconDatabase(instance, beaconDatabaseProvider.get());
  }

  /**
   * Assigns the field with no check, so the field must be reachable from this package for the
   * assignment to compile.
   */
  public static void injectWifiManager(WifiScannerFragment instance, WifiManager wifiManager) {
    instance.wifiManager = wifiManager;
  }

  public static void injectBeaconDatabase(WifiScannerFragment instance,
      BeaconDatabase beaconDatabase) {
    instance.beaconDatabase = beaconDatabase;
  }
}

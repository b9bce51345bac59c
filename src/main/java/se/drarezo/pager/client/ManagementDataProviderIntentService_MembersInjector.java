/*
 * Fills the one injected field of ManagementDataProviderIntentService. injectMembers() takes a
 * SharedPreferences from the stored provider and hands it to injectPrefs(), which writes the
 * protected field directly; that direct write is allowed because both classes are in the same
 * package.
 */
package se.drarezo.pager.client;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManagementDataProviderIntentService_MembersInjector implements MembersInjector<ManagementDataProviderIntentService> {
  private final Provider<SharedPreferences> prefsProvider;

  public ManagementDataProviderIntentService_MembersInjector(
      Provider<SharedPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  /**
   * Asks the provider again on every call, so each service instance gets whatever
   * SharedPreferences the provider returns at that moment.
   */
  @Override
  public void injectMembers(ManagementDataProviderIntentService instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static MembersInjector<ManagementDataProviderIntentService> create(
      Provider<SharedPreferences> prefsProvider) {
    return new ManagementDataProviderIntentService_MembersInjector(prefsProvider);
  }

  public static void injectPrefs(ManagementDataProviderIntentService instance,
      SharedPreferences prefs) {
    instance.prefs = prefs;
  }
}

/*
 * Sets the single SettingsMonitor field of a LoneWorkerFragment from a Dagger provider, which is
 * resolved only when injectMembers runs. Unlike the activity injectors, it writes no base-class
 * fields.
 */
package se.drarezo.pager.emb.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.utils.android.SettingsMonitor;

public final class LoneWorkerFragment_MembersInjector implements MembersInjector<LoneWorkerFragment> {
  private final Provider<SettingsMonitor> settingsMonitorProvider;

  public LoneWorkerFragment_MembersInjector(Provider<SettingsMonitor> settingsMonitorProvider) {
    this.settingsMonitorProvider = settingsMonitorProvider;
  }

  @Override
  public void injectMembers(LoneWorkerFragment instance) {
    injectSettingsMonitor(instance, settingsMonitorProvider.get());
  }

  public static MembersInjector<LoneWorkerFragment> create(
      Provider<SettingsMonitor> settingsMonitorProvider) {
    return new LoneWorkerFragment_MembersInjector(settingsMonitorProvider);
  }

  /**
   * Writes the field directly, so settingsMonitor must not be private to the fragment.
   */
  public static void injectSettingsMonitor(LoneWorkerFragment instance,
      SettingsMonitor settingsMonitor) {
    instance.settingsMonitor = settingsMonitor;
  }
}

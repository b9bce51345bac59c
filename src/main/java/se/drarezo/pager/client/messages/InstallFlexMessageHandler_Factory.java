/*
 * Supplies InstallFlexMessageHandler objects to Dagger from two javax.inject Providers, one for
 * the pager state provider and one for the app installer. create stores them, get resolves both
 * and forwards them to newInstance, and newInstance alone calls the constructor, so every get
 * returns a new handler.
 */
package se.drarezo.pager.client.messages;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.provisioning.AppInstaller;

public final class InstallFlexMessageHandler_Factory implements Factory<InstallFlexMessageHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<AppInstaller> appInstallerProvider;

  public InstallFlexMessageHandler_Factory(
      Provider<PagerStateProvider> pagerStateProvider, Provider<AppInstaller> appInstallerProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.appInstallerProvider = appInstallerProvider;
  }

  /**
   * Resolves the pager state provider first and the installer second; an exception from either
   * ends the call.
   */
  @Override
  public InstallFlexMessageHandler get() {
    return newInstance(pagerStateProvider.get(), appInstallerProvider.get());
  }

  public static InstallFlexMessageHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider, Provider<AppInstaller> appInstallerProvider) {
    return new InstallFlexMessageHandler_Factory(pagerStateProvider, appInstallerProvider);
  }

  public static InstallFlexMessageHandler newInstance(
      PagerStateProvider pagerStateProvider, AppInstaller appInstaller) {
    return new InstallFlexMessageHandler(pagerStateProvider, appInstaller);
  }
}

/*
 * Injects a DiallerActivity by setting its two inherited fields, the component container and the
 * logger, through the static setters of AbstractPagerActivity_MembersInjector. Each injectMembers
 * call draws one value from each provider held since construction.
 */
package se.drarezo.pager.ui.impl;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.ui.AbstractPagerActivity_MembersInjector;
import se.drarezo.utils.logging.IBxoLog;

public final class DiallerActivity_MembersInjector implements MembersInjector<DiallerActivity> {
  private final Provider<PausableComponentContainer> containerProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  public DiallerActivity_MembersInjector(
      Provider<PausableComponentContainer> containerProvider,
      Provider<IBxoLog> bxoLogProvider) {
    this.containerProvider = containerProvider;
    this.bxoLogProvider = bxoLogProvider;
  }

  @Override
  public void injectMembers(DiallerActivity instance) {
    // The container is set before the logger, the same order the base injector uses.
    AbstractPagerActivity_MembersInjector.injectContainer(instance, containerProvider.get());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
  }

  public static MembersInjector<DiallerActivity> create(
      Provider<PausableComponentContainer> containerProvider,
      Provider<IBxoLog> bxoLogProvider) {
    return new DiallerActivity_MembersInjector(containerProvider, bxoLogProvider);
  }
}

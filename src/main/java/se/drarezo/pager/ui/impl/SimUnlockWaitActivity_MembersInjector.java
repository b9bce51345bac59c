/*
 * Injects SimUnlockWaitActivity's inherited container and log fields by delegating to
 * AbstractPagerActivity_MembersInjector's static setters. The activity itself declares no @Inject
 * fields, so these two providers are all it needs. Each injectMembers call takes one value from
 * each provider.
 */
package se.drarezo.pager.ui.impl;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.ui.AbstractPagerActivity_MembersInjector;
import se.drarezo.utils.logging.IBxoLog;

public final class SimUnlockWaitActivity_MembersInjector implements MembersInjector<SimUnlockWaitActivity> {
  private final Provider<PausableComponentContainer> containerProvider;

  private final Provider<IBxoLog> logProvider;

  public SimUnlockWaitActivity_MembersInjector(Provider<PausableComponentContainer> containerProvider,
      Provider<IBxoLog> logProvider) {
    this.containerProvider = containerProvider;
    this.logProvider = logProvider;
  }

  public static MembersInjector<SimUnlockWaitActivity> create(
      Provider<PausableComponentContainer> containerProvider, Provider<IBxoLog> logProvider) {
    return new SimUnlockWaitActivity_MembersInjector(containerProvider, logProvider);
  }

  @Override
  public void injectMembers(SimUnlockWaitActivity instance) {
    AbstractPagerActivity_MembersInjector.injectContainer(instance, containerProvider.get());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, logProvider.get());
  }
}

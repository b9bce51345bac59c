/*
 * Injects a CallEndedActivity by filling only the container and logger fields it inherits, reusing
 * the static setters of AbstractPagerActivity_MembersInjector instead of declaring its own. Each
 * injectMembers call fetches one value from each stored provider.
 */
package se.drarezo.pager.ui.impl;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.ui.AbstractPagerActivity_MembersInjector;
import se.drarezo.utils.logging.IBxoLog;

public final class CallEndedActivity_MembersInjector implements MembersInjector<CallEndedActivity> {
  private final Provider<PausableComponentContainer> containerProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  public CallEndedActivity_MembersInjector(
      Provider<PausableComponentContainer> containerProvider,
      Provider<IBxoLog> bxoLogProvider) {
    this.containerProvider = containerProvider;
    this.bxoLogProvider = bxoLogProvider;
  }

  @Override
  public void injectMembers(CallEndedActivity instance) {
    // Only the inherited fields are set, and the setters are shared with the base injector, so the
    // field writes live in one place.
    AbstractPagerActivity_MembersInjector.injectContainer(instance, containerProvider.get());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
  }

  public static MembersInjector<CallEndedActivity> create(
      Provider<PausableComponentContainer> containerProvider,
      Provider<IBxoLog> bxoLogProvider) {
    return new CallEndedActivity_MembersInjector(containerProvider, bxoLogProvider);
  }
}

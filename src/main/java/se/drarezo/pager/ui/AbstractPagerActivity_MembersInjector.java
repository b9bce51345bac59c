/*
 * Fills the container and logger fields of an AbstractPagerActivity from two providers, so the
 * activity receives these collaborators by field assignment rather than through its constructor.
 * injectMembers draws one value from each provider on every call and passes it to the static
 * setters, which subclass injectors also call directly to fill the same inherited fields.
 */
package se.drarezo.pager.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.ui.impl.PausableComponentContainer;
import se.drarezo.utils.logging.IBxoLog;

public final class AbstractPagerActivity_MembersInjector implements MembersInjector<AbstractPagerActivity> {
  private final Provider<PausableComponentContainer> containerProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  public AbstractPagerActivity_MembersInjector(
      Provider<PausableComponentContainer> containerProvider,
      Provider<IBxoLog> bxoLogProvider) {
    this.containerProvider = containerProvider;
    this.bxoLogProvider = bxoLogProvider;
  }

  @Override
  public void injectMembers(AbstractPagerActivity instance) {
    // Each call asks the provider again; whether that yields a shared or a new object is up to the
    // provider, not this class.
    injectContainer(instance, containerProvider.get());
    injectBxoLog(instance, bxoLogProvider.get());
  }

  public static MembersInjector<AbstractPagerActivity> create(
      Provider<PausableComponentContainer> containerProvider,
      Provider<IBxoLog> bxoLogProvider) {
    return new AbstractPagerActivity_MembersInjector(containerProvider, bxoLogProvider);
  }

  public static void injectContainer(AbstractPagerActivity instance,
      PausableComponentContainer container) {
    instance.container = container;
  }

  public static void injectBxoLog(AbstractPagerActivity instance, IBxoLog bxoLog) {
    instance.bxoLog = bxoLog;
  }
}

/*
 * Fills the injectable fields of a DebugActivity that already exists; it does not construct the
 * activity. injectMembers first sets the two fields declared on the parent activity through
 * AbstractPagerActivity_MembersInjector, then sets this activity's own flexClientProvider and
 * debugActions fields. Each provider is queried once per call. The static inject methods let other
 * code set a single field directly.
 */
package se.drarezo.pager.debug;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.ui.AbstractPagerActivity_MembersInjector;
import se.drarezo.pager.ui.impl.PausableComponentContainer;
import se.drarezo.utils.logging.IBxoLog;

public final class DebugActivity_MembersInjector implements MembersInjector<DebugActivity> {
  private final Provider<PausableComponentContainer> containerProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  private final Provider<FlexClientProvider> flexClientProviderProvider;

  private final Provider<DebugActions> debugActionsProvider;

  public DebugActivity_MembersInjector(
      Provider<PausableComponentContainer> containerProvider,
      Provider<IBxoLog> bxoLogProvider,
      Provider<FlexClientProvider> flexClientProviderProvider,
      Provider<DebugActions> debugActionsProvider) {
    this.containerProvider = containerProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.flexClientProviderProvider = flexClientProviderProvider;
    this.debugActionsProvider = debugActionsProvider;
  }

  @Override
  public void injectMembers(DebugActivity instance) {
    // The inherited container and log fields are set first, through the parent class's injector,
    // before the fields declared on DebugActivity itself.
    AbstractPagerActivity_MembersInjector.injectContainer(instance, containerProvider.get());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    injectFlexClientProvider(instance, flexClientProviderProvider.get());
    injectDebugActions(instance, debugActionsProvider.get());
  }

  public static MembersInjector<DebugActivity> create(
      Provider<PausableComponentContainer> containerProvider,
      Provider<IBxoLog> bxoLogProvider,
      Provider<FlexClientProvider> flexClientProviderProvider,
      Provider<DebugActions> debugActionsProvider) {
    return new DebugActivity_MembersInjector(
        containerProvider, bxoLogProvider, flexClientProviderProvider, debugActionsProvider);
  }

  /**
   * Assigns the field directly, so the field must not be private to this package. A null argument
   * is stored as it is.
   */
  public static void injectFlexClientProvider(
      DebugActivity instance, FlexClientProvider flexClientProvider) {
    instance.flexClientProvider = flexClientProvider;
  }

  /**
   * Assigns debugActions the same way, with no null check and no return value.
   */
  public static void injectDebugActions(
      DebugActivity instance, DebugActions debugActions) {
    instance.debugActions = debugActions;
  }
}

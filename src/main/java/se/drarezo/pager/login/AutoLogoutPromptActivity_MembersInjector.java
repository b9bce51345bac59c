/*
 * Fills five injected fields of an existing AutoLogoutPromptActivity for Dagger. The five
 * providers are stored at construction, and injectMembers takes one value from each per call. The
 * container and logger are written through AbstractPagerActivity_MembersInjector. The event
 * reporter, auto-logout service and state are written through this class's own static methods,
 * which can also set a single field without a provider.
 */
package se.drarezo.pager.login;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.analytics.EventReportingService;
import se.drarezo.pager.ui.AbstractPagerActivity_MembersInjector;
import se.drarezo.pager.ui.impl.PausableComponentContainer;
import se.drarezo.utils.logging.IBxoLog;

public final class AutoLogoutPromptActivity_MembersInjector implements MembersInjector<AutoLogoutPromptActivity> {
  /**
   * Its value is never stored by this class; it is handed to
   * AbstractPagerActivity_MembersInjector.injectContainer.
   */
  private final Provider<PausableComponentContainer> pausableComponentContainerProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  private final Provider<EventReportingService> eventReportingServiceProvider;

  private final Provider<AutoLogoutService> autoLogoutServiceProvider;

  private final Provider<AutoLogoutState> autoLogoutStateProvider;

  public AutoLogoutPromptActivity_MembersInjector(
      Provider<PausableComponentContainer> pausableComponentContainerProvider,
      Provider<IBxoLog> bxoLogProvider, Provider<EventReportingService> eventReportingServiceProvider,
      Provider<AutoLogoutService> autoLogoutServiceProvider,
      Provider<AutoLogoutState> autoLogoutStateProvider) {
    this.pausableComponentContainerProvider = pausableComponentContainerProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.eventReportingServiceProvider = eventReportingServiceProvider;
    this.autoLogoutServiceProvider = autoLogoutServiceProvider;
    this.autoLogoutStateProvider = autoLogoutStateProvider;
  }

  public static MembersInjector<AutoLogoutPromptActivity> create(
      Provider<PausableComponentContainer> pausableComponentContainerProvider,
      Provider<IBxoLog> bxoLogProvider, Provider<EventReportingService> eventReportingServiceProvider,
      Provider<AutoLogoutService> autoLogoutServiceProvider,
      Provider<AutoLogoutState> autoLogoutStateProvider) {
    return new AutoLogoutPromptActivity_MembersInjector(pausableComponentContainerProvider, bxoLogProvider, eventReportingServiceProvider, autoLogoutServiceProvider, autoLogoutStateProvider);
  }

  @Override
  public void injectMembers(AutoLogoutPromptActivity instance) {
    // The two fields set through AbstractPagerActivity_MembersInjector come first, then the three
    // fields this class sets. Each provider's get runs once per injection, so the provider decides
    // whether activities share an object.
    AbstractPagerActivity_MembersInjector.injectContainer(instance, pausableComponentContainerProvider.get());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    injectEventReportingService(instance, eventReportingServiceProvider.get());
    injectAutoLogoutService(instance, autoLogoutServiceProvider.get());
    // This state and the one given to AutoLogoutService come from separate provider calls; they
    // are one object only if the provider returns the same instance.
    injectState(instance, autoLogoutStateProvider.get());
  }

  public static void injectAutoLogoutService(AutoLogoutPromptActivity instance,
      AutoLogoutService autoLogoutService) {
    // Direct assignment with no null check, replacing any service set before.
    instance.autoLogoutService = autoLogoutService;
  }

  public static void injectEventReportingService(AutoLogoutPromptActivity instance,
      EventReportingService eventReportingService) {
    instance.eventReportingService = eventReportingService;
  }

  /**
   * Named after the activity's field state, not after its type.
   */
  public static void injectState(AutoLogoutPromptActivity instance, AutoLogoutState state) {
    instance.state = state;
  }
}

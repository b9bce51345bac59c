/*
 * Supplies OnlineStateHandler objects to Dagger from five Providers: pager state, user-interface
 * updater, scheduler, shared preferences and log. create() stores the Providers without resolving
 * anything. Each get() call then asks every Provider for a value and hands the five results to
 * newInstance(), which builds a new handler each time. Whether callers end up sharing one handler
 * depends on how the enclosing component scopes this binding, not on this class.
 */
package se.drarezo.pager.client;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

public final class OnlineStateHandler_Factory implements Factory<OnlineStateHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider;

  private final Provider<ISchedulerService> schedulerServiceProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<IBxoLog> logProvider;

  public OnlineStateHandler_Factory(Provider<PagerStateProvider> pagerStateProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<SharedPreferences> preferencesProvider, Provider<IBxoLog> logProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.userInterfaceUpdaterProvider = userInterfaceUpdaterProvider;
    this.schedulerServiceProvider = schedulerServiceProvider;
    this.preferencesProvider = preferencesProvider;
    this.logProvider = logProvider;
  }

  @Override
  public OnlineStateHandler get() {
    // Values are fetched in the same order as the constructor's parameters. If one Provider
    // throws, no handler is built and the Providers after it are not called.
    return newInstance(pagerStateProvider.get(), userInterfaceUpdaterProvider.get(), schedulerServiceProvider.get(), preferencesProvider.get(), logProvider.get());
  }

  public static OnlineStateHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<ISchedulerService> schedulerServiceProvider,
      Provider<SharedPreferences> preferencesProvider, Provider<IBxoLog> logProvider) {
    return new OnlineStateHandler_Factory(pagerStateProvider, userInterfaceUpdaterProvider, schedulerServiceProvider, preferencesProvider, logProvider);
  }

  /**
   * Static so that tests or other code can build a handler from ready objects without wrapping
   * each one in a Provider.
   */
  public static OnlineStateHandler newInstance(PagerStateProvider pagerStateProvider,
      UserInterfaceUpdater userInterfaceUpdater, ISchedulerService schedulerService,
      SharedPreferences preferences, IBxoLog log) {
    return new OnlineStateHandler(pagerStateProvider, userInterfaceUpdater, schedulerService, preferences, log);
  }
}

/*
 * Sets twelve fields on a PagerService from Dagger Providers. injectMembers asks each Provider for
 * a value and writes it through one static inject method per field, in field declaration order.
 * Each static method can also be called alone to set a single field. flexClientProvider and
 * clientProvider share the FlexClientProvider type but fill two separate fields. Whatever a
 * Provider returns is stored as is, with no null check.
 */
package se.drarezo.pager.client;

import android.content.SharedPreferences;
import android.os.PowerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.StartablesManager;
import se.drarezo.pager.connectivity.ConnectivityEnabler;
import se.drarezo.pager.notifier.EventNotifier;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

public final class PagerService_MembersInjector implements MembersInjector<PagerService> {
  private final Provider<StartablesManager> startablesManagerProvider;

  /**
   * The ISchedulerService value ends up in the service's field named heartbeatService.
   */
  private final Provider<ISchedulerService> heartbeatServiceProvider;

  private final Provider<EventNotifier> notifierProvider;

  private final Provider<FlexClientProvider> flexClientProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<ConnectivityEnabler> connectivityEnablerProvider;

  private final Provider<NotificationBarHandler> notificationBarHandlerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  /**
   * Stored in the service field flexClientCallbackConfigurator.
   */
  private final Provider<FlexClientConfigurator> flexClientCallbackConfiguratorProvider;

  /**
   * Same type as flexClientProvider, but passed in separately and written to the clientProvider
   * field. Whether both fields hold one object depends on the component's binding for
   * FlexClientProvider.
   */
  private final Provider<FlexClientProvider> clientProvider;

  /**
   * Only stores the Providers. No dependency is created until injectMembers runs.
   */
  public PagerService_MembersInjector(Provider<StartablesManager> startablesManagerProvider,
      Provider<ISchedulerService> heartbeatServiceProvider,
      Provider<EventNotifier> notifierProvider,
      Provider<FlexClientProvider> flexClientProvider, Provider<SharedPreferences> prefsProvider,
      Provider<ConnectivityEnabler> connectivityEnablerProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<PowerManager> powerManagerProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<IBxoLog> bxoLogProvider,
      Provider<FlexClientConfigurator> flexClientCallbackConfiguratorProvider,
      Provider<FlexClientProvider> clientProvider) {
    this.startablesManagerProvider = startablesManagerProvider;
    this.heartbeatServiceProvider = heartbeatServiceProvider;
    this.notifierProvider = notifierProvider;
    this.flexClientProvider = flexClientProvider;
    this.prefsProvider = prefsProvider;
    this.connectivityEnablerProvider = connectivityEnablerProvider;
    this.notificationBarHandlerProvider = notificationBarHandlerProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.userInterfaceUpdaterProvider = userInterfaceUpdaterProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.flexClientCallbackConfiguratorProvider = flexClientCallbackConfiguratorProvider;
    this.clientProvider = clientProvider;
  }

  /**
   * The parameter order must match the constructor, because flexClientProvider and clientProvider
   * have the same type and swapping them would still compile.
   */
  public static MembersInjector<PagerService> create(
      Provider<StartablesManager> startablesManagerProvider,
      Provider<ISchedulerService> heartbeatServiceProvider,
      Provider<EventNotifier> notifierProvider, Provider<FlexClientProvider> flexClientProvider,
      Provider<SharedPreferences> prefsProvider,
      Provider<ConnectivityEnabler> connectivityEnablerProvider,
      Provider<NotificationBarHandler> notificationBarHandlerProvider,
      Provider<PowerManager> powerManagerProvider,
      Provider<UserInterfaceUpdater> userInterfaceUpdaterProvider,
      Provider<IBxoLog> bxoLogProvider,
      Provider<FlexClientConfigurator> flexClientCallbackConfiguratorProvider,
      Provider<FlexClientProvider> clientProvider) {
    return new PagerService_MembersInjector(startablesManagerProvider, heartbeatServiceProvider, notifierProvider, flexClientProvider, prefsProvider, connectivityEnablerProvider, notificationBarHandlerProvider, powerManagerProvider, userInterfaceUpdaterProvider, bxoLogProvider, flexClientCallbackConfiguratorProvider, clientProvider);
  }

  /**
   * Dependencies are resolved at injection time, one after another. If a Provider throws, the
   * fields before it are already written and the ones after it stay unset.
   */
  @Override
  public void injectMembers(PagerService instance) {
    injectStartablesManager(instance, startablesManagerProvider.get());
    injectHeartbeatService(instance, heartbeatServiceProvider.get());
    injectNotifier(instance, notifierProvider.get());
    injectFlexClientProvider(instance, flexClientProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectConnectivityEnabler(instance, connectivityEnablerProvider.get());
    injectNotificationBarHandler(instance, notificationBarHandlerProvider.get());
    injectPowerManager(instance, powerManagerProvider.get());
    injectUserInterfaceUpdater(instance, userInterfaceUpdaterProvider.get());
    injectBxoLog(instance, bxoLogProvider.get());
    injectFlexClientCallbackConfigurator(instance, flexClientCallbackConfiguratorProvider.get());
    injectClientProvider(instance, clientProvider.get());
  }

  /**
   * Each static injector writes straight to the field, which works only while that field is
   * visible from this package.
   */
  public static void injectStartablesManager(PagerService instance,
      StartablesManager startablesManager) {
    instance.startablesManager = startablesManager;
  }

  public static void injectHeartbeatService(PagerService instance,
      ISchedulerService heartbeatService) {
    instance.heartbeatService = heartbeatService;
  }

  public static void injectNotifier(PagerService instance, EventNotifier notifier) {
    instance.notifier = notifier;
  }

  public static void injectFlexClientProvider(PagerService instance,
      FlexClientProvider flexClientProvider) {
    instance.flexClientProvider = flexClientProvider;
  }

  public static void injectPrefs(PagerService instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectConnectivityEnabler(PagerService instance,
      ConnectivityEnabler connectivityEnabler) {
    instance.connectivityEnabler = connectivityEnabler;
  }

  public static void injectNotificationBarHandler(PagerService instance,
      NotificationBarHandler notificationBarHandler) {
    instance.notificationBarHandler = notificationBarHandler;
  }

  public static void injectPowerManager(PagerService instance, PowerManager powerManager) {
    instance.powerManager = powerManager;
  }

  public static void injectUserInterfaceUpdater(PagerService instance,
      UserInterfaceUpdater userInterfaceUpdater) {
    instance.userInterfaceUpdater = userInterfaceUpdater;
  }

  public static void injectBxoLog(PagerService instance, IBxoLog bxoLog) {
    instance.bxoLog = bxoLog;
  }

  public static void injectFlexClientCallbackConfigurator(PagerService instance,
      FlexClientConfigurator flexClientCallbackConfigurator) {
    instance.flexClientCallbackConfigurator = flexClientCallbackConfigurator;
  }

  /**
   * Writes the second FlexClientProvider reference. The one in flexClientProvider is set
   * separately by injectFlexClientProvider.
   */
  public static void injectClientProvider(PagerService instance, FlexClientProvider clientProvider) {
    instance.clientProvider = clientProvider;
  }
}

/*
 * Fills the dependency fields of a Pager from thirteen providers. injectMembers first sets two
 * fields through AbstractPagerActivity_MembersInjector, then eleven more through this class's
 * static methods, calling each provider's get() once per injection. The static methods assign the
 * fields directly, so any of them can also be called alone, and the fields must stay reachable
 * from this package. Instances come from create, whose parameter order matches the constructor.
 */
package se.drarezo.pager;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.beacons.BeaconMonitor;
import se.drarezo.pager.client.AlarmListPopupHandler;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.RpcClient;
import se.drarezo.pager.emb.PanicAlarmSender;
import se.drarezo.pager.schedule.ActionChangeManager;
import se.drarezo.pager.tags.ForegroundTagReader;
import se.drarezo.pager.ui.AbstractPagerActivity_MembersInjector;
import se.drarezo.pager.ui.impl.ModuleManager;
import se.drarezo.pager.ui.impl.PagerMenuBuilder;
import se.drarezo.pager.ui.impl.PausableComponentContainer;
import se.drarezo.pager.ui.menu.MenuHandler;
import se.drarezo.utils.logging.IBxoLog;

public final class Pager_MembersInjector implements MembersInjector<Pager> {
  private final Provider<PausableComponentContainer> pausableComponentContainerProvider;

  /**
   * Feeds only the field set by AbstractPagerActivity_MembersInjector.injectBxoLog, while
   * logProvider supplies Pager.log; both yield IBxoLog, but each field gets its own get() result.
   */
  private final Provider<IBxoLog> bxoLogProvider;

  private final Provider<PagerMenuBuilder> pagerMenuBuilderProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<ModuleManager> moduleManagerProvider;

  private final Provider<AlarmListPopupHandler> popupHandlerProvider;

  private final Provider<ForegroundTagReader> tagReaderProvider;

  private final Provider<BeaconMonitor> beaconMonitorProvider;

  private final Provider<PanicAlarmSender> alarmSenderProvider;

  private final Provider<ActionChangeManager> actionChangeManagerProvider;

  /**
   * Despite the supplier name, this feeds the pagerStateProvider field through
   * injectPagerStateProvider.
   */
  private final Provider<PagerStateProvider> pagerStateSupplierProvider;

  private final Provider<MenuHandler> menuHandlerProvider;

  /**
   * Parameters are matched by position. create passes them in this same order, and the two IBxoLog
   * parameters share a type. Swapping them would still compile, but each log would then land in
   * the other field.
   */
  public Pager_MembersInjector(Provider<PausableComponentContainer> pausableComponentContainerProvider,
      Provider<IBxoLog> bxoLogProvider, Provider<PagerMenuBuilder> pagerMenuBuilderProvider,
      Provider<IBxoLog> logProvider, Provider<RpcClient> rpcClientProvider,
      Provider<ModuleManager> moduleManagerProvider,
      Provider<AlarmListPopupHandler> popupHandlerProvider,
      Provider<ForegroundTagReader> tagReaderProvider,
      Provider<BeaconMonitor> beaconMonitorProvider,
      Provider<PanicAlarmSender> alarmSenderProvider,
      Provider<ActionChangeManager> actionChangeManagerProvider,
      Provider<PagerStateProvider> pagerStateSupplierProvider,
      Provider<MenuHandler> menuHandlerProvider) {
    this.pausableComponentContainerProvider = pausableComponentContainerProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.pagerMenuBuilderProvider = pagerMenuBuilderProvider;
    this.logProvider = logProvider;
    this.rpcClientProvider = rpcClientProvider;
    this.moduleManagerProvider = moduleManagerProvider;
    this.popupHandlerProvider = popupHandlerProvider;
    this.tagReaderProvider = tagReaderProvider;
    this.beaconMonitorProvider = beaconMonitorProvider;
    this.alarmSenderProvider = alarmSenderProvider;
    this.actionChangeManagerProvider = actionChangeManagerProvider;
    this.pagerStateSupplierProvider = pagerStateSupplierProvider;
    this.menuHandlerProvider = menuHandlerProvider;
  }

  @Override
  public void injectMembers(Pager instance) {
    // Providers are called here, at injection time, in this order. A get() that throws ends
    // injection and leaves every field after it unset.
    AbstractPagerActivity_MembersInjector.injectContainer(instance, pausableComponentContainerProvider.get());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    injectPagerMenuBuilder(instance, pagerMenuBuilderProvider.get());
    injectLog(instance, logProvider.get());
    injectRpcClient(instance, rpcClientProvider.get());
    injectModuleManager(instance, moduleManagerProvider.get());
    injectPopupHandler(instance, popupHandlerProvider.get());
    injectTagReader(instance, tagReaderProvider.get());
    injectBeaconMonitor(instance, beaconMonitorProvider.get());
    injectAlarmSender(instance, alarmSenderProvider.get());
    injectActionChangeManager(instance, actionChangeManagerProvider.get());
    injectPagerStateProvider(instance, pagerStateSupplierProvider.get());
    injectMenuHandler(instance, menuHandlerProvider.get());
  }

  /**
   * Returns the MembersInjector interface rather than the concrete class, so callers rely only on
   * injectMembers.
   */
  public static MembersInjector<Pager> create(
      Provider<PausableComponentContainer> pausableComponentContainerProvider,
      Provider<IBxoLog> bxoLogProvider, Provider<PagerMenuBuilder> pagerMenuBuilderProvider,
      Provider<IBxoLog> logProvider, Provider<RpcClient> rpcClientProvider,
      Provider<ModuleManager> moduleManagerProvider,
      Provider<AlarmListPopupHandler> popupHandlerProvider,
      Provider<ForegroundTagReader> tagReaderProvider,
      Provider<BeaconMonitor> beaconMonitorProvider,
      Provider<PanicAlarmSender> alarmSenderProvider,
      Provider<ActionChangeManager> actionChangeManagerProvider,
      Provider<PagerStateProvider> pagerStateSupplierProvider,
      Provider<MenuHandler> menuHandlerProvider) {
    return new Pager_MembersInjector(pausableComponentContainerProvider, bxoLogProvider, pagerMenuBuilderProvider, logProvider, rpcClientProvider, moduleManagerProvider, popupHandlerProvider, tagReaderProvider, beaconMonitorProvider, alarmSenderProvider, actionChangeManagerProvider, pagerStateSupplierProvider, menuHandlerProvider);
  }

  /**
   * Like the other static setters, this is a plain field write with no null check: a null argument
   * is stored as is, and a repeated call overwrites the earlier value.
   */
  public static void injectActionChangeManager(Pager instance,
      ActionChangeManager actionChangeManager) {
    instance.actionChangeManager = actionChangeManager;
  }

  public static void injectAlarmSender(Pager instance, PanicAlarmSender alarmSender) {
    instance.alarmSender = alarmSender;
  }

  public static void injectBeaconMonitor(Pager instance, BeaconMonitor beaconMonitor) {
    instance.beaconMonitor = beaconMonitor;
  }

  public static void injectLog(Pager instance, IBxoLog log) {
    instance.log = log;
  }

  public static void injectMenuHandler(Pager instance, MenuHandler menuHandler) {
    instance.menuHandler = menuHandler;
  }

  public static void injectModuleManager(Pager instance, ModuleManager moduleManager) {
    instance.moduleManager = moduleManager;
  }

  public static void injectPagerMenuBuilder(Pager instance,
      PagerMenuBuilder pagerMenuBuilder) {
    instance.pagerMenuBuilder = pagerMenuBuilder;
  }

  public static void injectPagerStateProvider(Pager instance,
      PagerStateProvider pagerStateProvider) {
    instance.pagerStateProvider = pagerStateProvider;
  }

  public static void injectPopupHandler(Pager instance, AlarmListPopupHandler popupHandler) {
    instance.popupHandler = popupHandler;
  }

  public static void injectRpcClient(Pager instance, RpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }

  public static void injectTagReader(Pager instance, ForegroundTagReader tagReader) {
    instance.tagReader = tagReader;
  }
}

/*
 * Dagger members injector that fills five fields of a ScheduleSynchronizationIntentService: the
 * schedule RPC client, the ScheduleStore, the ReminderService, the log and the
 * ActionChangeManager. injectMembers asks each provider for one value and writes it into the
 * target through the matching static inject method. Those static methods can also set a single
 * field on their own. Because the fields are assigned directly, they must stay non-private and
 * non-final for this class to compile.
 */
package se.drarezo.pager.schedule;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class ScheduleSynchronizationIntentService_MembersInjector implements MembersInjector<ScheduleSynchronizationIntentService> {
  private final Provider<DefaultScheduleRpcClient> rpcClientProvider;
  private final Provider<ScheduleStore> scheduleStoreProvider;
  private final Provider<ReminderService> reminderServiceProvider;
  private final Provider<IBxoLog> bxoLogProvider;
  private final Provider<ActionChangeManager> actionChangeManagerProvider;

  public ScheduleSynchronizationIntentService_MembersInjector(Provider<DefaultScheduleRpcClient> rpcClientProvider, Provider<ScheduleStore> scheduleStoreProvider, Provider<ReminderService> reminderServiceProvider, Provider<IBxoLog> bxoLogProvider, Provider<ActionChangeManager> actionChangeManagerProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.scheduleStoreProvider = scheduleStoreProvider;
    this.reminderServiceProvider = reminderServiceProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.actionChangeManagerProvider = actionChangeManagerProvider;
  }

  @Override
  public void injectMembers(ScheduleSynchronizationIntentService instance) {
    injectRpcClient(instance, rpcClientProvider.get());
    injectScheduleStore(instance, scheduleStoreProvider.get());
    injectReminderService(instance, reminderServiceProvider.get());
    injectBxoLog(instance, bxoLogProvider.get());
    injectActionChangeManager(instance, actionChangeManagerProvider.get());
  }

  /**
   * Only stores the providers. The return type is the MembersInjector interface, so callers do not
   * depend on this class.
   */
  public static MembersInjector<ScheduleSynchronizationIntentService> create(Provider<DefaultScheduleRpcClient> rpcClientProvider, Provider<ScheduleStore> scheduleStoreProvider, Provider<ReminderService> reminderServiceProvider, Provider<IBxoLog> bxoLogProvider, Provider<ActionChangeManager> actionChangeManagerProvider) {
    return new ScheduleSynchronizationIntentService_MembersInjector(rpcClientProvider, scheduleStoreProvider, reminderServiceProvider, bxoLogProvider, actionChangeManagerProvider);
  }

  /**
   * Each static injector assigns exactly one field and does no null check, so a null value is
   * stored as it is.
   */
  public static void injectActionChangeManager(ScheduleSynchronizationIntentService instance, ActionChangeManager actionChangeManager) {
    instance.actionChangeManager = actionChangeManager;
  }

  public static void injectBxoLog(ScheduleSynchronizationIntentService instance, IBxoLog bxoLog) {
    instance.bxoLog = bxoLog;
  }

  public static void injectReminderService(ScheduleSynchronizationIntentService instance, ReminderService reminderService) {
    instance.reminderService = reminderService;
  }

  public static void injectRpcClient(ScheduleSynchronizationIntentService instance, DefaultScheduleRpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }

  public static void injectScheduleStore(ScheduleSynchronizationIntentService instance, ScheduleStore scheduleStore) {
    instance.scheduleStore = scheduleStore;
  }
}

/*
 * Fills ScheduleVisitActivity's three @Inject fields from Providers. injectMembers takes one value
 * from each provider and assigns it directly to the activity's package-private fields, which is
 * why this class sits in the same package. The static per-field setters let a caller set a single
 * field without building an injector, and create is a factory equivalent to the constructor.
 */
package se.drarezo.pager.ui.impl;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.client.AlarmListPopupHandler;
import se.drarezo.pager.client.RpcClient;
import se.drarezo.pager.schedule.ScheduleStore;

public final class ScheduleVisitActivity_MembersInjector implements MembersInjector<ScheduleVisitActivity> {
  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<ScheduleStore> scheduleStoreProvider;

  private final Provider<AlarmListPopupHandler> popupHandlerProvider;

  public ScheduleVisitActivity_MembersInjector(Provider<RpcClient> rpcClientProvider,
      Provider<ScheduleStore> scheduleStoreProvider,
      Provider<AlarmListPopupHandler> popupHandlerProvider) {
    this.rpcClientProvider = rpcClientProvider;
    this.scheduleStoreProvider = scheduleStoreProvider;
    this.popupHandlerProvider = popupHandlerProvider;
  }

  public static MembersInjector<ScheduleVisitActivity> create(Provider<RpcClient> rpcClientProvider,
      Provider<ScheduleStore> scheduleStoreProvider,
      Provider<AlarmListPopupHandler> popupHandlerProvider) {
    return new ScheduleVisitActivity_MembersInjector(rpcClientProvider, scheduleStoreProvider, popupHandlerProvider);
  }

  @Override
  public void injectMembers(ScheduleVisitActivity instance) {
    // Fields are set in the order rpcClient, scheduleStore, popupHandler, with one get call on
    // each provider per injection.
    injectRpcClient(instance, rpcClientProvider.get());
    injectScheduleStore(instance, scheduleStoreProvider.get());
    injectPopupHandler(instance, popupHandlerProvider.get());
  }

  public static void injectRpcClient(ScheduleVisitActivity instance, RpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }

  public static void injectScheduleStore(ScheduleVisitActivity instance, ScheduleStore scheduleStore) {
    instance.scheduleStore = scheduleStore;
  }

  public static void injectPopupHandler(ScheduleVisitActivity instance,
      AlarmListPopupHandler popupHandler) {
    instance.popupHandler = popupHandler;
  }
}

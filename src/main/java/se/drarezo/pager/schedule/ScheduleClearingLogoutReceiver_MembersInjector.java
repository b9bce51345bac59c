/*
 * Fills the store field of an existing ScheduleClearingLogoutReceiver. injectMembers takes a
 * ScheduleStore from the provider and writes it through injectScheduleStore.
 */
package se.drarezo.pager.schedule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduleClearingLogoutReceiver_MembersInjector
    implements MembersInjector<ScheduleClearingLogoutReceiver> {
  private final Provider<ScheduleStore> scheduleStoreProvider;

  public ScheduleClearingLogoutReceiver_MembersInjector(
      Provider<ScheduleStore> scheduleStoreProvider) {
    this.scheduleStoreProvider = scheduleStoreProvider;
  }

  @Override
  public void injectMembers(ScheduleClearingLogoutReceiver instance) {
    // The provider is consulted on every injection, which happens once per received broadcast.
    injectScheduleStore(instance, scheduleStoreProvider.get());
  }

  public static MembersInjector<ScheduleClearingLogoutReceiver> create(
      Provider<ScheduleStore> scheduleStoreProvider) {
    return new ScheduleClearingLogoutReceiver_MembersInjector(scheduleStoreProvider);
  }

  public static void injectScheduleStore(
      ScheduleClearingLogoutReceiver instance, ScheduleStore scheduleStore) {
    // Direct field assignment works because the field is protected and this class shares its
    // package.
    instance.scheduleStore = scheduleStore;
  }
}

/*
 * Fills the injectable scheduleStore field of an existing ScheduleFragment rather than
 * constructing one. injectMembers pulls a ScheduleStore from the provider and assigns it through
 * the static injectScheduleStore, which can also be called on its own.
 */
package se.drarezo.pager.ui.scheduleview;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.schedule.ScheduleStore;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ScheduleFragment_MembersInjector implements MembersInjector<ScheduleFragment> {
    private final Provider<ScheduleStore> scheduleStoreProvider;

    public ScheduleFragment_MembersInjector(
            Provider<ScheduleStore> scheduleStoreProvider) {
        this.scheduleStoreProvider = scheduleStoreProvider;
    }

    public static MembersInjector<ScheduleFragment> create(
            Provider<ScheduleStore> scheduleStoreProvider) {
        return new ScheduleFragment_MembersInjector(scheduleStoreProvider);
    }

    @Override
    public void injectMembers(ScheduleFragment instance) {
        injectScheduleStore(instance, scheduleStoreProvider.get());
    }

    public static void injectScheduleStore(
            ScheduleFragment instance, ScheduleStore scheduleStore) {
        // Writes the field directly, so scheduleStore must stay non-private and reachable from
        // this package.
        instance.scheduleStore = scheduleStore;
    }
}

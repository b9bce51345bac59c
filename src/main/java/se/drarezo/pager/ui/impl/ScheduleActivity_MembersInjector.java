package se.drarezo.pager.ui.impl;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.schedule.ScheduleStore;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ScheduleActivity_MembersInjector implements MembersInjector<ScheduleActivity> {
    private final Provider<ScheduleStore> scheduleStoreProvider;

    public ScheduleActivity_MembersInjector(
            Provider<ScheduleStore> scheduleStoreProvider) {
        this.scheduleStoreProvider = scheduleStoreProvider;
    }

    public static MembersInjector<ScheduleActivity> create(
            Provider<ScheduleStore> scheduleStoreProvider) {
        return new ScheduleActivity_MembersInjector(scheduleStoreProvider);
    }

    @Override
    public void injectMembers(ScheduleActivity instance) {
        // The provider is queried on every injection call.
        injectScheduleStore(instance, scheduleStoreProvider.get());
    }

    public static void injectScheduleStore(
            ScheduleActivity instance, ScheduleStore scheduleStore) {
        instance.scheduleStore = scheduleStore;
    }
}

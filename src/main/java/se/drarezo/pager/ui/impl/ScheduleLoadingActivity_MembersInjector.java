package se.drarezo.pager.ui.impl;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.schedule.ScheduleStore;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ScheduleLoadingActivity_MembersInjector implements MembersInjector<ScheduleLoadingActivity> {
    private final Provider<ScheduleStore> scheduleStoreProvider;

    public ScheduleLoadingActivity_MembersInjector(
            Provider<ScheduleStore> scheduleStoreProvider) {
        this.scheduleStoreProvider = scheduleStoreProvider;
    }

    public static MembersInjector<ScheduleLoadingActivity> create(
            Provider<ScheduleStore> scheduleStoreProvider) {
        return new ScheduleLoadingActivity_MembersInjector(scheduleStoreProvider);
    }

    @Override
    public void injectMembers(ScheduleLoadingActivity instance) {
        // The provider is queried on every injection call.
        injectScheduleStore(instance, scheduleStoreProvider.get());
    }

    public static void injectScheduleStore(
            ScheduleLoadingActivity instance, ScheduleStore scheduleStore) {
        instance.scheduleStore = scheduleStore;
    }
}

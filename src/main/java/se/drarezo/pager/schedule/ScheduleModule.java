/*
 * Registers ReminderService as one member of the set of startable services that the app injects.
 */
package se.drarezo.pager.schedule;

import dagger.Provides;
import dagger.multibindings.IntoSet;

import se.drarezo.pager.IStartable;

@dagger.Module
public class ScheduleModule {
    @Provides
    @IntoSet
    static IStartable provideReminderService(ReminderService reminderService) {
        return reminderService;
    }
}

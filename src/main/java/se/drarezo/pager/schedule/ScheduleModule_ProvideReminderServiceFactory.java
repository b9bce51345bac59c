/*
 * Dagger factory that supplies an IStartable by getting a ReminderService from its provider and
 * passing it to ScheduleModule.provideReminderService. The static provideReminderService throws a
 * NullPointerException with the given message if the module method returns null.
 */
package se.drarezo.pager.schedule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class ScheduleModule_ProvideReminderServiceFactory implements Factory<IStartable> {
  private final Provider<ReminderService> reminderServiceProvider;

  public ScheduleModule_ProvideReminderServiceFactory(Provider<ReminderService> reminderServiceProvider) {
    this.reminderServiceProvider = reminderServiceProvider;
  }

  @Override
  public IStartable get() {
    // Each get() asks the provider again, so whether the same ReminderService comes back depends
    // on how that provider is scoped.
    return provideReminderService(reminderServiceProvider.get());
  }

  public static ScheduleModule_ProvideReminderServiceFactory create(Provider<ReminderService> reminderServiceProvider) {
    return new ScheduleModule_ProvideReminderServiceFactory(reminderServiceProvider);
  }

  public static IStartable provideReminderService(ReminderService reminderService) {
    return Preconditions.checkNotNull(
        ScheduleModule.provideReminderService(reminderService), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

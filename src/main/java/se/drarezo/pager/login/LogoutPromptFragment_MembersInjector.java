/*
 * Fills the one eventReportingService field of a LogoutPromptFragment for Dagger. injectMembers
 * takes one reporter from the stored provider per call and writes it through
 * injectEventReportingService, which callers can also use directly.
 */
package se.drarezo.pager.login;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.analytics.EventReportingService;

public final class LogoutPromptFragment_MembersInjector implements MembersInjector<LogoutPromptFragment> {
  private final Provider<EventReportingService> eventReportingServiceProvider;

  public LogoutPromptFragment_MembersInjector(
      Provider<EventReportingService> eventReportingServiceProvider) {
    this.eventReportingServiceProvider = eventReportingServiceProvider;
  }

  public static MembersInjector<LogoutPromptFragment> create(
      Provider<EventReportingService> eventReportingServiceProvider) {
    return new LogoutPromptFragment_MembersInjector(eventReportingServiceProvider);
  }

  @Override
  public void injectMembers(LogoutPromptFragment instance) {
    injectEventReportingService(instance, eventReportingServiceProvider.get());
  }

  public static void injectEventReportingService(LogoutPromptFragment instance,
      EventReportingService eventReportingService) {
    // Plain field assignment with no null check; it overwrites any reporter set before.
    instance.eventReportingService = eventReportingService;
  }
}

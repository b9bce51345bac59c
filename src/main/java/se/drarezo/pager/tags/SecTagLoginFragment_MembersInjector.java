/*
 * Fills the event reporting service and SecTagCommunicator fields of a SecTagLoginFragment from
 * Dagger providers. injectMembers resolves both providers once per call and assigns each value
 * through a static setter. Those setters can also be used on their own with values already in
 * hand.
 */
package se.drarezo.pager.tags;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.analytics.EventReportingService;

public final class SecTagLoginFragment_MembersInjector implements MembersInjector<SecTagLoginFragment> {
  private final Provider<EventReportingService> eventReportingServiceProvider;

  private final Provider<SecTagCommunicator> secTagCommunicatorProvider;

  public SecTagLoginFragment_MembersInjector(
      Provider<EventReportingService> eventReportingServiceProvider,
      Provider<SecTagCommunicator> secTagCommunicatorProvider) {
    this.eventReportingServiceProvider = eventReportingServiceProvider;
    this.secTagCommunicatorProvider = secTagCommunicatorProvider;
  }

  public static MembersInjector<SecTagLoginFragment> create(
      Provider<EventReportingService> eventReportingServiceProvider,
      Provider<SecTagCommunicator> secTagCommunicatorProvider) {
    return new SecTagLoginFragment_MembersInjector(eventReportingServiceProvider, secTagCommunicatorProvider);
  }

  /**
   * Sets the reporting service first and then the communicator. Every call resolves both providers
   * again.
   */
  @Override
  public void injectMembers(SecTagLoginFragment instance) {
    injectEventReportingService(instance, eventReportingServiceProvider.get());
    injectSecTagCommunicator(instance, secTagCommunicatorProvider.get());
  }

  /**
   * Assigns the fragment's field directly with no null check, so the field has to be visible
   * within this package.
   */
  public static void injectEventReportingService(SecTagLoginFragment instance,
      EventReportingService eventReportingService) {
    instance.eventReportingService = eventReportingService;
  }

  public static void injectSecTagCommunicator(SecTagLoginFragment instance,
      SecTagCommunicator secTagCommunicator) {
    instance.secTagCommunicator = secTagCommunicator;
  }
}

/*
 * Supplies an AlarmListFragment with its pager state source, menu builder, shared preferences and
 * alarm notification service by assigning four fields from four providers. The constructor or
 * create binds the providers once. After that, every injectMembers call draws a value from each
 * provider and routes it through the matching static setter, which writes the field directly and
 * so needs those fields to be reachable from this package.
 */
package se.drarezo.pager.ui.alarmview;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.client.AlarmNotificationService;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.ui.impl.PagerMenuBuilder;

public final class AlarmListFragment_MembersInjector implements MembersInjector<AlarmListFragment> {
  /**
   * The four provider fields are fixed at construction and only read afterwards, so one injector
   * can serve many fragments.
   */
  private final Provider<PagerStateProvider> pagerStateProviderSource;

  private final Provider<PagerMenuBuilder> pagerMenuBuilderSource;

  private final Provider<SharedPreferences> prefsSource;

  private final Provider<AlarmNotificationService> alarmNotificationServiceSource;

  public AlarmListFragment_MembersInjector(
      Provider<PagerStateProvider> pagerStateProviderSource,
      Provider<PagerMenuBuilder> pagerMenuBuilderSource,
      Provider<SharedPreferences> prefsSource,
      Provider<AlarmNotificationService> alarmNotificationServiceSource) {
    this.pagerStateProviderSource = pagerStateProviderSource;
    this.pagerMenuBuilderSource = pagerMenuBuilderSource;
    this.prefsSource = prefsSource;
    this.alarmNotificationServiceSource = alarmNotificationServiceSource;
  }

  @Override
  public void injectMembers(AlarmListFragment instance) {
    // Values are assigned exactly as the providers return them, in this fixed order.
    injectPagerStateProvider(instance, pagerStateProviderSource.get());
    injectPagerMenuBuilder(instance, pagerMenuBuilderSource.get());
    injectPrefs(instance, prefsSource.get());
    injectAlarmNotificationService(instance, alarmNotificationServiceSource.get());
  }

  public static MembersInjector<AlarmListFragment> create(
      Provider<PagerStateProvider> pagerStateProviderSource,
      Provider<PagerMenuBuilder> pagerMenuBuilderSource,
      Provider<SharedPreferences> prefsSource,
      Provider<AlarmNotificationService> alarmNotificationServiceSource) {
    return new AlarmListFragment_MembersInjector(pagerStateProviderSource, pagerMenuBuilderSource, prefsSource, alarmNotificationServiceSource);
  }

  /**
   * Static so that a caller already holding the value can set the field without building an
   * injector.
   */
  public static void injectPagerStateProvider(AlarmListFragment instance,
      PagerStateProvider pagerStateProvider) {
    instance.pagerStateProvider = pagerStateProvider;
  }

  public static void injectPagerMenuBuilder(AlarmListFragment instance,
      PagerMenuBuilder pagerMenuBuilder) {
    instance.pagerMenuBuilder = pagerMenuBuilder;
  }

  public static void injectPrefs(AlarmListFragment instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectAlarmNotificationService(AlarmListFragment instance,
      AlarmNotificationService alarmNotificationService) {
    instance.alarmNotificationService = alarmNotificationService;
  }
}

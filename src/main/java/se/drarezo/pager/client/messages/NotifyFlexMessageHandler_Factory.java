/*
 * Supplies NotifyFlexMessageHandler objects to Dagger from five javax.inject Providers, in
 * constructor order: pager state provider, tag database, beacon database, application, log. create
 * stores the providers without resolving them, get resolves all five and passes them to
 * newInstance, and newInstance is the only place that calls the constructor.
 */
package se.drarezo.pager.client.messages;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.beacons.BeaconDatabase;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.tags.TagDatabase;
import se.drarezo.utils.logging.IBxoLog;

public final class NotifyFlexMessageHandler_Factory implements Factory<NotifyFlexMessageHandler> {
  private final Provider<PagerStateProvider> pagerStateProvider;

  private final Provider<TagDatabase> tagDatabaseProvider;

  private final Provider<BeaconDatabase> beaconDatabaseProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<IBxoLog> logProvider;

  public NotifyFlexMessageHandler_Factory(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<TagDatabase> tagDatabaseProvider,
      Provider<BeaconDatabase> beaconDatabaseProvider,
      Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider) {
    this.pagerStateProvider = pagerStateProvider;
    this.tagDatabaseProvider = tagDatabaseProvider;
    this.beaconDatabaseProvider = beaconDatabaseProvider;
    this.applicationProvider = applicationProvider;
    this.logProvider = logProvider;
  }

  /**
   * Each call resolves all five providers again, in argument order, and returns a new handler, so
   * whether the two databases are shared across handlers depends on the scoping of their
   * providers. A provider that throws ends the call before the later ones are asked.
   */
  @Override
  public NotifyFlexMessageHandler get() {
    return newInstance(pagerStateProvider.get(), tagDatabaseProvider.get(), beaconDatabaseProvider.get(), applicationProvider.get(), logProvider.get());
  }

  public static NotifyFlexMessageHandler_Factory create(
      Provider<PagerStateProvider> pagerStateProvider,
      Provider<TagDatabase> tagDatabaseProvider,
      Provider<BeaconDatabase> beaconDatabaseProvider,
      Provider<Application> applicationProvider,
      Provider<IBxoLog> logProvider) {
    return new NotifyFlexMessageHandler_Factory(pagerStateProvider, tagDatabaseProvider, beaconDatabaseProvider, applicationProvider, logProvider);
  }

  /**
   * Builds a handler from values already resolved.
   */
  public static NotifyFlexMessageHandler newInstance(
      PagerStateProvider pagerStateProvider,
      TagDatabase tagDatabase,
      BeaconDatabase beaconDatabase,
      Application application,
      IBxoLog log) {
    return new NotifyFlexMessageHandler(pagerStateProvider, tagDatabase, beaconDatabase, application, log);
  }
}

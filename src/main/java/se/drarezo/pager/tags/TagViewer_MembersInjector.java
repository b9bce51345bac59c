/*
 * Fills the injected fields of TagViewer. The container and log fields belong to its
 * AbstractPagerActivity base, and their injection is handed to that class's injector. The other
 * six fields are set by static methods in this class. Providers are stored at construction, and
 * each injectMembers call takes a value from every one of them.
 */
package se.drarezo.pager.tags;

import android.os.Vibrator;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.analytics.EventReportingService;
import se.drarezo.pager.client.RpcClient;
import se.drarezo.pager.ui.AbstractPagerActivity_MembersInjector;
import se.drarezo.pager.ui.impl.PausableComponentContainer;
import se.drarezo.utils.logging.IBxoLog;

public final class TagViewer_MembersInjector implements MembersInjector<TagViewer> {
  private final Provider<PausableComponentContainer> containerProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  private final Provider<RpcClient> rpcClientProvider;

  private final Provider<Vibrator> vibratorProvider;

  private final Provider<TagDatabase> tagDatabaseProvider;

  private final Provider<TagRepeatBlocker> repeatBlockerProvider;

  private final Provider<SecTagCommunicator> tagCommunicatorProvider;

  private final Provider<EventReportingService> eventReportingServiceProvider;

  public TagViewer_MembersInjector(Provider<PausableComponentContainer> containerProvider,
      Provider<IBxoLog> bxoLogProvider, Provider<RpcClient> rpcClientProvider,
      Provider<Vibrator> vibratorProvider, Provider<TagDatabase> tagDatabaseProvider,
      Provider<TagRepeatBlocker> repeatBlockerProvider,
      Provider<SecTagCommunicator> tagCommunicatorProvider,
      Provider<EventReportingService> eventReportingServiceProvider) {
    this.containerProvider = containerProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.rpcClientProvider = rpcClientProvider;
    this.vibratorProvider = vibratorProvider;
    this.tagDatabaseProvider = tagDatabaseProvider;
    this.repeatBlockerProvider = repeatBlockerProvider;
    this.tagCommunicatorProvider = tagCommunicatorProvider;
    this.eventReportingServiceProvider = eventReportingServiceProvider;
  }

  public static MembersInjector<TagViewer> create(
      Provider<PausableComponentContainer> containerProvider, Provider<IBxoLog> bxoLogProvider,
      Provider<RpcClient> rpcClientProvider, Provider<Vibrator> vibratorProvider,
      Provider<TagDatabase> tagDatabaseProvider,
      Provider<TagRepeatBlocker> repeatBlockerProvider,
      Provider<SecTagCommunicator> tagCommunicatorProvider,
      Provider<EventReportingService> eventReportingServiceProvider) {
    return new TagViewer_MembersInjector(containerProvider, bxoLogProvider, rpcClientProvider, vibratorProvider, tagDatabaseProvider, repeatBlockerProvider, tagCommunicatorProvider, eventReportingServiceProvider);
  }

  @Override
  public void injectMembers(TagViewer instance) {
    // The base-class fields are set first, through AbstractPagerActivity_MembersInjector, followed
    // by the fields declared on TagViewer itself.
    AbstractPagerActivity_MembersInjector.injectContainer(instance, containerProvider.get());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    injectRpcClient(instance, rpcClientProvider.get());
    injectVibrator(instance, vibratorProvider.get());
    // The TagDatabase value is stored in the activity's field named tagDataProvider, so the setter
    // uses that field name rather than the type name.
    injectTagDataProvider(instance, tagDatabaseProvider.get());
    injectRepeatBlocker(instance, repeatBlockerProvider.get());
    injectTagCommunicator(instance, tagCommunicatorProvider.get());
    injectEventReportingService(instance, eventReportingServiceProvider.get());
  }

  /**
   * Each static setter assigns one field directly and can be used without building an injector.
   */
  public static void injectVibrator(TagViewer instance, Vibrator vibrator) {
    instance.vibrator = vibrator;
  }

  public static void injectTagDataProvider(TagViewer instance, TagDatabase tagDataProvider) {
    instance.tagDataProvider = tagDataProvider;
  }

  public static void injectRepeatBlocker(TagViewer instance, TagRepeatBlocker repeatBlocker) {
    instance.repeatBlocker = repeatBlocker;
  }

  public static void injectTagCommunicator(TagViewer instance, SecTagCommunicator tagCommunicator) {
    instance.tagCommunicator = tagCommunicator;
  }

  public static void injectRpcClient(TagViewer instance, RpcClient rpcClient) {
    instance.rpcClient = rpcClient;
  }

  public static void injectEventReportingService(TagViewer instance,
      EventReportingService eventReportingService) {
    instance.eventReportingService = eventReportingService;
  }
}

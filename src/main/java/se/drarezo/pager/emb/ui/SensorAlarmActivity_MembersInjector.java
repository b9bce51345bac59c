/*
 * Fills the dependency fields of a SensorAlarmActivity from four Dagger providers. The container
 * and log are base-class fields, set through AbstractPagerActivity_MembersInjector. The EmbState
 * and PreAlarmService belong to this activity and are set through the static setters below. The
 * providers are stored at construction and resolved only inside injectMembers.
 */
package se.drarezo.pager.emb.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.emb.EmbState;
import se.drarezo.pager.emb.PreAlarmService;
import se.drarezo.pager.ui.AbstractPagerActivity_MembersInjector;
import se.drarezo.pager.ui.impl.PausableComponentContainer;
import se.drarezo.utils.logging.IBxoLog;

public final class SensorAlarmActivity_MembersInjector implements MembersInjector<SensorAlarmActivity> {
  private final Provider<PausableComponentContainer> containerProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  private final Provider<EmbState> stateProvider;

  private final Provider<PreAlarmService> preAlarmServiceProvider;

  public SensorAlarmActivity_MembersInjector(
      Provider<PausableComponentContainer> containerProvider, Provider<IBxoLog> bxoLogProvider,
      Provider<EmbState> stateProvider, Provider<PreAlarmService> preAlarmServiceProvider) {
    this.containerProvider = containerProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.stateProvider = stateProvider;
    this.preAlarmServiceProvider = preAlarmServiceProvider;
  }

  @Override
  public void injectMembers(SensorAlarmActivity instance) {
    // Base-class fields are written first, then state, then the pre-alarm service; the two setters
    // below each write only their own field, so their order relative to each other carries no
    // dependency.
    AbstractPagerActivity_MembersInjector.injectContainer(instance, containerProvider.get());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    injectState(instance, stateProvider.get());
    injectPreAlarmService(instance, preAlarmServiceProvider.get());
  }

  public static MembersInjector<SensorAlarmActivity> create(
      Provider<PausableComponentContainer> containerProvider, Provider<IBxoLog> bxoLogProvider,
      Provider<EmbState> stateProvider, Provider<PreAlarmService> preAlarmServiceProvider) {
    return new SensorAlarmActivity_MembersInjector(containerProvider, bxoLogProvider, stateProvider, preAlarmServiceProvider);
  }

  public static void injectState(SensorAlarmActivity instance, EmbState state) {
    instance.state = state;
  }

  /**
   * Assigns the field as passed, so a null from the provider would be stored unchanged.
   */
  public static void injectPreAlarmService(SensorAlarmActivity instance,
      PreAlarmService preAlarmService) {
    instance.preAlarmService = preAlarmService;
  }
}

/*
 * Fills the dependency fields of a ButtonAlarmActivity from three Dagger providers. injectMembers
 * resolves each provider when it is called and sets the container and log through
 * AbstractPagerActivity_MembersInjector. It then sets the EmbState through injectState here. The
 * constructor and create only keep the providers.
 */
package se.drarezo.pager.emb.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.emb.EmbState;
import se.drarezo.pager.ui.AbstractPagerActivity_MembersInjector;
import se.drarezo.pager.ui.impl.PausableComponentContainer;
import se.drarezo.utils.logging.IBxoLog;

public final class ButtonAlarmActivity_MembersInjector implements MembersInjector<ButtonAlarmActivity> {
  private final Provider<PausableComponentContainer> containerProvider;

  private final Provider<IBxoLog> bxoLogProvider;

  private final Provider<EmbState> stateProvider;

  public ButtonAlarmActivity_MembersInjector(
      Provider<PausableComponentContainer> containerProvider, Provider<IBxoLog> bxoLogProvider,
      Provider<EmbState> stateProvider) {
    this.containerProvider = containerProvider;
    this.bxoLogProvider = bxoLogProvider;
    this.stateProvider = stateProvider;
  }

  @Override
  public void injectMembers(ButtonAlarmActivity instance) {
    // The two base-class fields are written before the activity's own state field.
    AbstractPagerActivity_MembersInjector.injectContainer(instance, containerProvider.get());
    AbstractPagerActivity_MembersInjector.injectBxoLog(instance, bxoLogProvider.get());
    injectState(instance, stateProvider.get());
  }

  public static MembersInjector<ButtonAlarmActivity> create(
      Provider<PausableComponentContainer> containerProvider, Provider<IBxoLog> bxoLogProvider,
      Provider<EmbState> stateProvider) {
    return new ButtonAlarmActivity_MembersInjector(containerProvider, bxoLogProvider, stateProvider);
  }

  /**
   * Public and static, so code that already holds an EmbState can set the field without a
   * provider; the value is stored as given, null included.
   */
  public static void injectState(ButtonAlarmActivity instance, EmbState state) {
    instance.state = state;
  }
}

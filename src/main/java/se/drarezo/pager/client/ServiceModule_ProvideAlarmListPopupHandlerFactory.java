/*
 * Adds AlarmListPopupHandler to the IStartable set, resolving it through handlerProvider on each
 * get and passing it through the module method.
 */
package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;

public final class ServiceModule_ProvideAlarmListPopupHandlerFactory
    implements Factory<IStartable> {
  private final Provider<AlarmListPopupHandler> handlerProvider;

  public ServiceModule_ProvideAlarmListPopupHandlerFactory(Provider<AlarmListPopupHandler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  @Override
  public IStartable get() {
    return provideAlarmListPopupHandler(handlerProvider.get());
  }

  public static ServiceModule_ProvideAlarmListPopupHandlerFactory create(Provider<AlarmListPopupHandler> handlerProvider) {
    return new ServiceModule_ProvideAlarmListPopupHandlerFactory(handlerProvider);
  }

  public static IStartable provideAlarmListPopupHandler(AlarmListPopupHandler handler) {
    // A null result from the module method is rejected with a NullPointerException that carries
    // the message below.
    return Preconditions.checkNotNull(
        ServiceModule.provideAlarmListPopupHandler(handler),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Builds FlexClientConfigurator objects for the injection component. It keeps one Provider per
 * dependency: one for the constructor argument and thirteen for the handler fields. get() creates
 * the object through its one-argument constructor and then sets each handler field through the
 * static setters of FlexClientConfigurator_MembersInjector. The static create() and newInstance()
 * let a caller build the factory, or the bare object, without calling get().
 */
package se.drarezo.pager.client;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.messages.ConfigFlexMessageHandler;
import se.drarezo.pager.client.messages.DisplayAddFlexMessageHandler;
import se.drarezo.pager.client.messages.DisplayClearFlexMessageHandler;
import se.drarezo.pager.client.messages.DisplayDeleteFlexMessageHandler;
import se.drarezo.pager.client.messages.DisplayStatusFlexMessageHandler;
import se.drarezo.pager.client.messages.InstallFlexMessageHandler;
import se.drarezo.pager.client.messages.LoginConfirmationFlexMessageHandler;
import se.drarezo.pager.client.messages.NotifyFlexMessageHandler;
import se.drarezo.pager.client.messages.ReconnectFlexMessageHandler;
import se.drarezo.pager.client.messages.RpcReplyFlexMessageHandler;
import se.drarezo.pager.client.messages.SendLogFlexMessageHandler;
import se.drarezo.pager.client.messages.SmsRelayFlexMessageHandler;
import se.drarezo.pager.client.messages.TextMessageFlexMessageHandler;

public final class FlexClientConfigurator_Factory implements Factory<FlexClientConfigurator> {
  /**
   * The only dependency passed to the constructor; every other provider field here supplies a
   * handler that is set after construction.
   */
  private final Provider<FlexClientProvider> flexClientProvider;

  private final Provider<DisplayStatusFlexMessageHandler> displayStatusProvider;

  private final Provider<DisplayClearFlexMessageHandler> displayClearProvider;

  private final Provider<DisplayAddFlexMessageHandler> displayAddProvider;

  private final Provider<DisplayDeleteFlexMessageHandler> displayDeleteProvider;

  private final Provider<ConfigFlexMessageHandler> configProvider;

  private final Provider<TextMessageFlexMessageHandler> textMessageProvider;

  private final Provider<RpcReplyFlexMessageHandler> rpcReplyProvider;

  private final Provider<ReconnectFlexMessageHandler> reconnectProvider;

  private final Provider<NotifyFlexMessageHandler> notifyProvider;

  private final Provider<SmsRelayFlexMessageHandler> smsRelayProvider;

  private final Provider<InstallFlexMessageHandler> installProvider;

  private final Provider<SendLogFlexMessageHandler> sendLogProvider;

  private final Provider<LoginConfirmationFlexMessageHandler> loginConfirmationProvider;

  /**
   * Only stores the providers. Nothing is requested from any of them until get() runs.
   */
  public FlexClientConfigurator_Factory(
      Provider<FlexClientProvider> flexClientProvider,
      Provider<DisplayStatusFlexMessageHandler> displayStatusProvider,
      Provider<DisplayClearFlexMessageHandler> displayClearProvider,
      Provider<DisplayAddFlexMessageHandler> displayAddProvider,
      Provider<DisplayDeleteFlexMessageHandler> displayDeleteProvider,
      Provider<ConfigFlexMessageHandler> configProvider,
      Provider<TextMessageFlexMessageHandler> textMessageProvider,
      Provider<RpcReplyFlexMessageHandler> rpcReplyProvider,
      Provider<ReconnectFlexMessageHandler> reconnectProvider,
      Provider<NotifyFlexMessageHandler> notifyProvider,
      Provider<SmsRelayFlexMessageHandler> smsRelayProvider,
      Provider<InstallFlexMessageHandler> installProvider,
      Provider<SendLogFlexMessageHandler> sendLogProvider,
      Provider<LoginConfirmationFlexMessageHandler> loginConfirmationProvider) {
    this.flexClientProvider = flexClientProvider;
    this.displayStatusProvider = displayStatusProvider;
    this.displayClearProvider = displayClearProvider;
    this.displayAddProvider = displayAddProvider;
    this.displayDeleteProvider = displayDeleteProvider;
    this.configProvider = configProvider;
    this.textMessageProvider = textMessageProvider;
    this.rpcReplyProvider = rpcReplyProvider;
    this.reconnectProvider = reconnectProvider;
    this.notifyProvider = notifyProvider;
    this.smsRelayProvider = smsRelayProvider;
    this.installProvider = installProvider;
    this.sendLogProvider = sendLogProvider;
    this.loginConfirmationProvider = loginConfirmationProvider;
  }

  /**
   * Constructor first, then field setters. The handlers are not constructor parameters, so they
   * stay null until the setter calls below. The instance is returned only after all thirteen are
   * set, so calling start() on the result finds them filled. Each call asks every provider anew,
   * so whether two instances share handlers depends on how those providers are scoped.
   */
  @Override
  public FlexClientConfigurator get() {
    FlexClientConfigurator instance = newInstance(flexClientProvider.get());
    FlexClientConfigurator_MembersInjector.injectDisplayStatusFlexMessageHandler(instance, displayStatusProvider.get());
    FlexClientConfigurator_MembersInjector.injectDisplayClearFlexMessageHandler(instance, displayClearProvider.get());
    FlexClientConfigurator_MembersInjector.injectDisplayAddFlexMessageHandler(instance, displayAddProvider.get());
    // The setter name drops the Display prefix even though it writes displayDeleteHandler; this
    // call has to keep using the name declared in FlexClientConfigurator_MembersInjector.
    FlexClientConfigurator_MembersInjector.injectDeleteFlexMessageHandler(instance, displayDeleteProvider.get());
    FlexClientConfigurator_MembersInjector.injectConfigFlexMessageHandler(instance, configProvider.get());
    FlexClientConfigurator_MembersInjector.injectTextMessageFlexMessageHandler(instance, textMessageProvider.get());
    // Likewise, injectReplyFlexMessageHandler is the setter that writes rpcReplyHandler.
    FlexClientConfigurator_MembersInjector.injectReplyFlexMessageHandler(instance, rpcReplyProvider.get());
    FlexClientConfigurator_MembersInjector.injectReconnectFlexMessageHandler(instance, reconnectProvider.get());
    FlexClientConfigurator_MembersInjector.injectNotifyFlexMessageHandler(instance, notifyProvider.get());
    FlexClientConfigurator_MembersInjector.injectSmsRelayFlexMessageHandler(instance, smsRelayProvider.get());
    FlexClientConfigurator_MembersInjector.injectInstallFlexMessageHandler(instance, installProvider.get());
    FlexClientConfigurator_MembersInjector.injectSendLogFlexMessageHandler(instance, sendLogProvider.get());
    FlexClientConfigurator_MembersInjector.injectLoginConfirmationFlexMessageHandler(instance, loginConfirmationProvider.get());
    return instance;
  }

  /**
   * Static equivalent of the constructor. The fourteen arguments must be passed in the same order
   * as the constructor expects, client provider first and login-confirmation provider last.
   */
  public static FlexClientConfigurator_Factory create(
      Provider<FlexClientProvider> flexClientProvider,
      Provider<DisplayStatusFlexMessageHandler> displayStatusProvider,
      Provider<DisplayClearFlexMessageHandler> displayClearProvider,
      Provider<DisplayAddFlexMessageHandler> displayAddProvider,
      Provider<DisplayDeleteFlexMessageHandler> displayDeleteProvider,
      Provider<ConfigFlexMessageHandler> configProvider,
      Provider<TextMessageFlexMessageHandler> textMessageProvider,
      Provider<RpcReplyFlexMessageHandler> rpcReplyProvider,
      Provider<ReconnectFlexMessageHandler> reconnectProvider,
      Provider<NotifyFlexMessageHandler> notifyProvider,
      Provider<SmsRelayFlexMessageHandler> smsRelayProvider,
      Provider<InstallFlexMessageHandler> installProvider,
      Provider<SendLogFlexMessageHandler> sendLogProvider,
      Provider<LoginConfirmationFlexMessageHandler> loginConfirmationProvider) {
    return new FlexClientConfigurator_Factory(flexClientProvider, displayStatusProvider, displayClearProvider, displayAddProvider, displayDeleteProvider, configProvider, textMessageProvider, rpcReplyProvider, reconnectProvider, notifyProvider, smsRelayProvider, installProvider, sendLogProvider, loginConfirmationProvider);
  }

  /**
   * Builds the object with only its constructor dependency and leaves all thirteen handler fields
   * null. A caller using this alone has to set them, for example through the MembersInjector
   * setters, before start() registers them with the dispatcher.
   */
  public static FlexClientConfigurator newInstance(FlexClientProvider flexClientProvider) {
    return new FlexClientConfigurator(flexClientProvider);
  }
}

/*
 * Sets the thirteen injected handler fields of a FlexClientConfigurator that already exists.
 * injectMembers() pulls one handler from each stored Provider and passes it to a matching static
 * setter, and each setter writes straight into the configurator's package-visible field. The same
 * static setters are called by FlexClientConfigurator_Factory.get(), so an object built by the
 * factory and one filled by injectMembers() end up with their fields set the same way. The
 * constructor's client provider is not handled here, because the instance is already constructed
 * when it arrives.
 */
package se.drarezo.pager.client;

import dagger.MembersInjector;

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

public final class FlexClientConfigurator_MembersInjector implements MembersInjector<FlexClientConfigurator> {
  /**
   * One provider per injected handler field, in the configurator's declaration order. There is no
   * provider for the client here, because that dependency goes through the constructor.
   */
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
   * Only stores the thirteen providers; nothing is resolved until injectMembers() runs.
   */
  public FlexClientConfigurator_MembersInjector(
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
   * Resolves each provider once per call, in the order the fields are declared. Calling this twice
   * on the same instance overwrites every field with whatever the providers return the second
   * time. Because start() reads the fields when it runs, start() must follow this call for the
   * handlers to reach the dispatcher.
   */
  @Override
  public void injectMembers(FlexClientConfigurator instance) {
    injectDisplayStatusFlexMessageHandler(instance, displayStatusProvider.get());
    injectDisplayClearFlexMessageHandler(instance, displayClearProvider.get());
    injectDisplayAddFlexMessageHandler(instance, displayAddProvider.get());
    injectDeleteFlexMessageHandler(instance, displayDeleteProvider.get());
    injectConfigFlexMessageHandler(instance, configProvider.get());
    injectTextMessageFlexMessageHandler(instance, textMessageProvider.get());
    injectReplyFlexMessageHandler(instance, rpcReplyProvider.get());
    injectReconnectFlexMessageHandler(instance, reconnectProvider.get());
    injectNotifyFlexMessageHandler(instance, notifyProvider.get());
    injectSmsRelayFlexMessageHandler(instance, smsRelayProvider.get());
    injectInstallFlexMessageHandler(instance, installProvider.get());
    injectSendLogFlexMessageHandler(instance, sendLogProvider.get());
    injectLoginConfirmationFlexMessageHandler(instance, loginConfirmationProvider.get());
  }

  /**
   * Returns the MembersInjector interface type, so callers depend only on injectMembers(). The
   * argument order must match the constructor's.
   */
  public static MembersInjector<FlexClientConfigurator> create(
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
    return new FlexClientConfigurator_MembersInjector(displayStatusProvider, displayClearProvider, displayAddProvider, displayDeleteProvider, configProvider, textMessageProvider, rpcReplyProvider, reconnectProvider, notifyProvider, smsRelayProvider, installProvider, sendLogProvider, loginConfirmationProvider);
  }

  /**
   * A plain field write with no null check. Whatever value is passed, null included, is what
   * start() later hands to the dispatcher for the display-status tag.
   */
  public static void injectDisplayStatusFlexMessageHandler(FlexClientConfigurator instance,
      DisplayStatusFlexMessageHandler displayStatusFlexMessageHandler) {
    instance.displayStatusHandler = displayStatusFlexMessageHandler;
  }

  public static void injectDisplayClearFlexMessageHandler(FlexClientConfigurator instance,
      DisplayClearFlexMessageHandler displayClearFlexMessageHandler) {
    instance.displayClearHandler = displayClearFlexMessageHandler;
  }

  public static void injectDisplayAddFlexMessageHandler(FlexClientConfigurator instance,
      DisplayAddFlexMessageHandler displayAddFlexMessageHandler) {
    instance.displayAddHandler = displayAddFlexMessageHandler;
  }

  /**
   * Named without the Display prefix, yet it writes displayDeleteHandler. Both injectMembers() and
   * FlexClientConfigurator_Factory call it by this exact name, so renaming it means updating both.
   */
  public static void injectDeleteFlexMessageHandler(FlexClientConfigurator instance,
      DisplayDeleteFlexMessageHandler displayDeleteFlexMessageHandler) {
    instance.displayDeleteHandler = displayDeleteFlexMessageHandler;
  }

  public static void injectConfigFlexMessageHandler(FlexClientConfigurator instance,
      ConfigFlexMessageHandler configFlexMessageHandler) {
    instance.configHandler = configFlexMessageHandler;
  }

  public static void injectTextMessageFlexMessageHandler(FlexClientConfigurator instance,
      TextMessageFlexMessageHandler textMessageFlexMessageHandler) {
    instance.textMessageHandler = textMessageFlexMessageHandler;
  }

  /**
   * Named for a reply handler in general, but it writes the rpcReplyHandler field that start()
   * registers under the RPC_REPLY tag.
   */
  public static void injectReplyFlexMessageHandler(FlexClientConfigurator instance,
      RpcReplyFlexMessageHandler rpcReplyFlexMessageHandler) {
    instance.rpcReplyHandler = rpcReplyFlexMessageHandler;
  }

  public static void injectReconnectFlexMessageHandler(FlexClientConfigurator instance,
      ReconnectFlexMessageHandler reconnectFlexMessageHandler) {
    instance.reconnectHandler = reconnectFlexMessageHandler;
  }

  public static void injectNotifyFlexMessageHandler(FlexClientConfigurator instance,
      NotifyFlexMessageHandler notifyFlexMessageHandler) {
    instance.notifyHandler = notifyFlexMessageHandler;
  }

  /**
   * Like every setter here it is public and static, so the factory can reuse it without creating
   * an injector instance.
   */
  public static void injectSmsRelayFlexMessageHandler(FlexClientConfigurator instance,
      SmsRelayFlexMessageHandler smsRelayFlexMessageHandler) {
    instance.smsRelayHandler = smsRelayFlexMessageHandler;
  }

  public static void injectInstallFlexMessageHandler(FlexClientConfigurator instance,
      InstallFlexMessageHandler installFlexMessageHandler) {
    instance.installHandler = installFlexMessageHandler;
  }

  public static void injectSendLogFlexMessageHandler(FlexClientConfigurator instance,
      SendLogFlexMessageHandler sendLogFlexMessageHandler) {
    instance.sendLogHandler = sendLogFlexMessageHandler;
  }

  /**
   * Writes the handler that start() registers under the CONFIRMLOGIN tag; it is the last field set
   * both in injectMembers() and in the factory's get().
   */
  public static void injectLoginConfirmationFlexMessageHandler(FlexClientConfigurator instance,
      LoginConfirmationFlexMessageHandler loginConfirmationFlexMessageHandler) {
    instance.loginConfirmationHandler = loginConfirmationFlexMessageHandler;
  }
}

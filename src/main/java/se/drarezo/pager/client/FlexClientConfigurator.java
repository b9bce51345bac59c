/*
 * Wires each incoming message tag of the UDP client's message dispatcher to the handler object
 * that processes it. The thirteen handlers arrive by field injection, and the client provider
 * arrives through the constructor. When the object is built by the injector, all fourteen are set
 * before the caller gets it. start() then asks the provider for the client, takes its dispatcher,
 * and registers one callback per tag ID read from the shared TagID object.
 */
package se.drarezo.pager.client;

import javax.inject.Inject;
import javax.inject.Singleton;

import se.drarezo.flexudp.FlexUdpMessageDispatcher;
import se.drarezo.flexudp.messages.MessageFormatter;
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

/**
 * Singleton scope gives one instance per component, and so one set of handler objects handed to
 * the dispatcher by start().
 */
@Singleton
public class FlexClientConfigurator {
    /**
     * The handler fields are package-visible rather than private so that
     * FlexClientConfigurator_MembersInjector's static setters can write them directly.
     */
    @Inject
    DisplayStatusFlexMessageHandler displayStatusHandler;
    @Inject
    DisplayClearFlexMessageHandler displayClearHandler;
    @Inject
    DisplayAddFlexMessageHandler displayAddHandler;
    @Inject
    DisplayDeleteFlexMessageHandler displayDeleteHandler;
    @Inject
    ConfigFlexMessageHandler configHandler;
    @Inject
    TextMessageFlexMessageHandler textMessageHandler;
    @Inject
    RpcReplyFlexMessageHandler rpcReplyHandler;
    @Inject
    ReconnectFlexMessageHandler reconnectHandler;
    @Inject
    NotifyFlexMessageHandler notifyHandler;
    @Inject
    SmsRelayFlexMessageHandler smsRelayHandler;
    @Inject
    InstallFlexMessageHandler installHandler;
    @Inject
    SendLogFlexMessageHandler sendLogHandler;
    @Inject
    LoginConfirmationFlexMessageHandler loginConfirmationHandler;

    /**
     * Read only inside start(), so the client whose dispatcher is configured is the one the
     * provider returns at that moment, not at construction.
     */
    private FlexClientProvider flexClientProvider;

    @Inject
    public FlexClientConfigurator(FlexClientProvider flexClientProvider) {
        this.flexClientProvider = flexClientProvider;
    }

    /**
     * Relies on injection having filled every handler field first. A field still null here is
     * passed to the dispatcher unchanged as the callback for its tag. Each line pairs one tag
     * getter with one handler, and no step reads the result of another.
     */
    public void start() {
        FlexUdpMessageDispatcher messageDispatcher = flexClientProvider.getClient().getMessageDispatcher();

        // The tag values come from the single TagID.INSTANCE object, and its getters supply the
        // keys the dispatcher uses to choose a handler for each received message.
        MessageFormatter.TagID tagId = MessageFormatter.TagID.INSTANCE;
        messageDispatcher.setFlexMessageCallback(tagId.getDISPLAYSTAT(), displayStatusHandler);
        messageDispatcher.setFlexMessageCallback(tagId.getDISPLAYCLEAR(), displayClearHandler);
        messageDispatcher.setFlexMessageCallback(tagId.getDISPLAYADD(), displayAddHandler);
        messageDispatcher.setFlexMessageCallback(tagId.getDISPLAYDEL(), displayDeleteHandler);
        messageDispatcher.setFlexMessageCallback(tagId.getCONFIG(), configHandler);
        messageDispatcher.setFlexMessageCallback(tagId.getTEXTMESSAGE(), textMessageHandler);
        messageDispatcher.setFlexMessageCallback(tagId.getRPC_REPLY(), rpcReplyHandler);
        messageDispatcher.setFlexMessageCallback(tagId.getRECONNECT(), reconnectHandler);
        messageDispatcher.setFlexMessageCallback(tagId.getSMSRELAY(), smsRelayHandler);
        messageDispatcher.setFlexMessageCallback(tagId.getNOTIFY(), notifyHandler);
        messageDispatcher.setFlexMessageCallback(tagId.getINSTALL(), installHandler);
        messageDispatcher.setFlexMessageCallback(tagId.getSENDLOG(), sendLogHandler);
        messageDispatcher.setFlexMessageCallback(tagId.getCONFIRMLOGIN(), loginConfirmationHandler);
    }

    public void stop() {

    }
}

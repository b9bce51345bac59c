/*
 * Passes the change-servers flag and delay from a reconnect message unchanged to reconnect on the
 * current FLEX client.
 */
package se.drarezo.pager.client.messages;

import javax.inject.Inject;

import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.flexudp.messages.ReconnectMessage;
import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.PagerStateProvider;

public class ReconnectFlexMessageHandler extends AbstractFlexMessageHandler {
    private FlexClientProvider flexClientProvider;

    @Inject
    public ReconnectFlexMessageHandler(PagerStateProvider pagerStateProvider, FlexClientProvider flexClientProvider) {
        super(pagerStateProvider);
        this.flexClientProvider = flexClientProvider;
    }

    @Override
    public void handleMessage(FlexMessage message) {
        ReconnectMessage reconnectMessage = (ReconnectMessage) message;
        // The client is looked up when the message is handled rather than stored at construction,
        // so the call reaches whichever client the provider returns at that moment.
        flexClientProvider.getClient().reconnect(reconnectMessage.getChangeServers(), reconnectMessage.getDelay());
    }
}

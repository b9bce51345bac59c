/*
 * Stores the text of a status message against its sending client in the pager state, then sends
 * the UI the server info items read back from that same state.
 */
package se.drarezo.pager.client.messages;

import javax.inject.Inject;

import se.drarezo.flexudp.messages.DisplayStatMessage;
import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.UserInterfaceUpdater;
import se.drarezo.utils.logging.IBxoLog;

public class DisplayStatusFlexMessageHandler extends AbstractFlexMessageHandler {
    private UserInterfaceUpdater userInterfaceUpdater;
    private IBxoLog log;

    @Inject
    public DisplayStatusFlexMessageHandler(PagerStateProvider pagerStateProvider, UserInterfaceUpdater userInterfaceUpdater, IBxoLog log) {
        super(pagerStateProvider);
        this.userInterfaceUpdater = userInterfaceUpdater;
        this.log = log;
    }

    @Override
    public void handleMessage(FlexMessage message) {
        DisplayStatMessage statusMessage = (DisplayStatMessage) message;
        String newText = statusMessage.getText();

        final String logTag = "DisplayStatus";
        log.log(2, logTag, "Received status text update: "+newText);
        // The text is stored before getServerInfoItemsArray is called, so the array handed to the
        // UI is built after the update. The message is logged first, so the log line appears even
        // if storing fails.
        getPagerState().setStatusText(statusMessage.getSendingClient(), newText);
        userInterfaceUpdater.reportServerInfo(getPagerState().getServerInfoItemsArray());
    }
}

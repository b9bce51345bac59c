/*
 * Removes from the shared pager state every display item attributed to the message's sending
 * client, then asks the UI to redraw, reports the clear to the event notifier and logs how many
 * items are left.
 */
package se.drarezo.pager.client.messages;

import javax.inject.Inject;

import se.drarezo.flexudp.messages.DisplayClearMessage;
import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.UserInterfaceUpdater;
import se.drarezo.pager.notifier.EventNotifier;
import se.drarezo.utils.logging.IBxoLog;

public class DisplayClearFlexMessageHandler extends AbstractFlexMessageHandler {
    private final String logTag = "DisplayClear";
    private final UserInterfaceUpdater userInterfaceUpdater;
    private final EventNotifier eventNotifier;
    private final IBxoLog log;

    @Inject
    public DisplayClearFlexMessageHandler(PagerStateProvider pagerStateProvider, UserInterfaceUpdater userInterfaceUpdater, EventNotifier eventNotifier, IBxoLog log) {
        super(pagerStateProvider);
        this.userInterfaceUpdater = userInterfaceUpdater;
        this.eventNotifier = eventNotifier;
        this.log = log;
    }

    @Override
    public void handleMessage(FlexMessage message) {
        DisplayClearMessage clearMessage= (DisplayClearMessage) message;
        getPagerState().clearBySendingClient(clearMessage.getSendingClient());
        userInterfaceUpdater.reportDisplayUpdate();
        eventNotifier.onAllAlarmsDeleted(clearMessage.getSendingClient());
        // The count is read after the clear, so it shows the state the UI was just told to redraw.
        log.log(2, logTag, "CLEAR ALL ALARMS FROM "+clearMessage.getSendingClient()+", number of remaining items: "+getPagerState().getNumberOfDisplayItems());
    }
}

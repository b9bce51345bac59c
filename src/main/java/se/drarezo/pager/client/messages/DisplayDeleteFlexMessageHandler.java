/*
 * Removes one display item, identified by its id together with the sending client, from the shared
 * pager state. It then asks the UI to redraw, tells the event notifier which item of which client
 * was deleted and logs the deletion.
 */
package se.drarezo.pager.client.messages;

import javax.inject.Inject;

import se.drarezo.flexudp.messages.DisplayDelMessage;
import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.UserInterfaceUpdater;
import se.drarezo.pager.notifier.EventNotifier;
import se.drarezo.utils.logging.IBxoLog;

public class DisplayDeleteFlexMessageHandler extends AbstractFlexMessageHandler {
    private final String logTag = "DisplayDelete";
    private final UserInterfaceUpdater userInterfaceUpdater;
    private final EventNotifier eventNotifier;
    private final IBxoLog log;

    @Inject
    public DisplayDeleteFlexMessageHandler(PagerStateProvider pagerStateProvider, UserInterfaceUpdater userInterfaceUpdater, EventNotifier eventNotifier, IBxoLog log) {
        super(pagerStateProvider);
        this.userInterfaceUpdater = userInterfaceUpdater;
        this.eventNotifier = eventNotifier;
        this.log = log;
    }

    @Override
    public void handleMessage(FlexMessage message) {
        DisplayDelMessage deleteMessage = (DisplayDelMessage) message;
        // Removal runs before reportDisplayUpdate so the redraw is requested for the state without
        // the item. A wrongly typed message fails at the cast above and is logged by the base
        // class, with nothing removed.
        getPagerState().remove(deleteMessage.getId(), deleteMessage.getSendingClient());
        userInterfaceUpdater.reportDisplayUpdate();
        eventNotifier.onAlarmDeleted(deleteMessage.getSendingClient(), deleteMessage.getId());
        log.log(2, logTag, "DELETE ITEM "+deleteMessage.getId()+" FROM "+deleteMessage.getSendingClient());
    }
}

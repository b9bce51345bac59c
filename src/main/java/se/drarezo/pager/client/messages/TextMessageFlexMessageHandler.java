/*
 * Handles incoming text messages. handleMessage logs the text and may also raise a notification,
 * depending on the message flags. It then always passes the text, sender, id, flags and timeout to
 * the user interface updater.
 */
package se.drarezo.pager.client.messages;

import android.util.Log;

import javax.inject.Inject;

import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.flexudp.messages.TextMessage;
import se.drarezo.pager.client.NotificationBarHandler;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.client.UserInterfaceUpdater;

public class TextMessageFlexMessageHandler extends AbstractFlexMessageHandler {

    private NotificationBarHandler notificationBarHandler;
    private UserInterfaceUpdater userInterfaceUpdater;
    @Inject
    public TextMessageFlexMessageHandler(PagerStateProvider pagerStateProvider,
                                         NotificationBarHandler notificationBarHandler,
                                         UserInterfaceUpdater userInterfaceUpdater) {
        super(pagerStateProvider);

        this.notificationBarHandler = notificationBarHandler;
        this.userInterfaceUpdater = userInterfaceUpdater;
    }
    @Override
    public void handleMessage(FlexMessage flexMessage) {
        // Callers must pass a TextMessage; any other FlexMessage fails the cast with
        // ClassCastException.
        TextMessage textMessage = (TextMessage) flexMessage;

        Log.i("TextMsg", "Received text message: " + textMessage.getText());

        // Flag bit 1: also show the text in the notification bar
        if ((textMessage.getFlags() & 1) != 0) {
            notificationBarHandler.showTextMessage(textMessage.getText());
        }
        // Runs whether or not a notification was shown, and passes the flags on unchanged. For
        // example, flags 3 gives 3 & 1 = 1, so the notification appears and the updater still
        // receives 3.
        userInterfaceUpdater
                .reportTextMessage(textMessage.getText(),
                        textMessage.getFrom(),
                        textMessage.getId(),
                        textMessage.getFlags(),
                        textMessage.getTimeout());
    }
}

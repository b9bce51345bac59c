package se.drarezo.pager.client.messages;

import android.util.Log;

import javax.inject.Inject;

import se.drarezo.flexudp.base.IDeliveryCallback;
import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.flexudp.messages.SendLogMessage;
import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.logging.ToStringBxoLogReader;

/**
 * Answers a log request by reading the local log into a string and sending it back through the
 * flex client.
 */
public class SendLogFlexMessageHandler extends AbstractFlexMessageHandler {
    private static String tag = "SendLog";

    private IBxoLog bxoLog;
    private FlexClientProvider flexClientProvider;

    @Inject
    public SendLogFlexMessageHandler(PagerStateProvider pagerStateProvider, FlexClientProvider flexClientProvider,
                                     IBxoLog IBxoLog) {
        super(pagerStateProvider);

        this.flexClientProvider = flexClientProvider;
        this.bxoLog = IBxoLog;
    }

    @Override
    public void handleMessage(FlexMessage flexMessage) {
        // The cast throws ClassCastException for any message type other than SendLogMessage.
        SendLogMessage sendLogMessage = (SendLogMessage) flexMessage;

        // 256 * 1000 = 256,000 is the size value given to the reader.
        ToStringBxoLogReader toStringBxoLogReader = new ToStringBxoLogReader(256 * 1000);

        // The log is read before the URL check, so this happens for every request.
        bxoLog.read(toStringBxoLogReader);

        // Only messages without a URL are answered through the flex client
        if (sendLogMessage.getUrl() == null) {
            String results = toStringBxoLogReader.getResults();
            Log.i(tag, "Starting log upload. Length=" + results.length());
            // Delivery is reported only through the callback log line, and a failed upload is not
            // retried here.
            flexClientProvider.getClient().sendMessage(new SendLogMessage(results), new IDeliveryCallback() {
                @Override
                public void onRemovedFromQueue(boolean b) {
                    Log.i(tag, "Log upload terminated. WasDelivered? " + b);
                }
            });
        }
    }
}

package se.drarezo.pager.client.messages;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import javax.inject.Inject;

import se.drarezo.flexudp.base.IDeliveryCallback;
import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.flexudp.messages.SendLogMessage;
import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.logging.LogUploadService;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.logging.ToStringBxoLogReader;

/**
 * Answers a log request by reading the local log into a string and sending it back through the
 * flex client, or, when the request names a URL, by uploading the log files there.
 */
public class SendLogFlexMessageHandler extends AbstractFlexMessageHandler {
    private static String tag = "SendLog";

    private IBxoLog bxoLog;
    private FlexClientProvider flexClientProvider;
    private Application application;

    @Inject
    public SendLogFlexMessageHandler(PagerStateProvider pagerStateProvider, FlexClientProvider flexClientProvider,
                                     IBxoLog IBxoLog, Application application) {
        super(pagerStateProvider);

        this.flexClientProvider = flexClientProvider;
        this.bxoLog = IBxoLog;
        this.application = application;
    }

    @Override
    public void handleMessage(FlexMessage flexMessage) {
        // The cast throws ClassCastException for any message type other than SendLogMessage.
        SendLogMessage sendLogMessage = (SendLogMessage) flexMessage;

        // 256 * 1000 = 256,000 is the size value given to the reader.
        ToStringBxoLogReader toStringBxoLogReader = new ToStringBxoLogReader(256 * 1000);

        // The log is read before the URL check, so this happens for every request.
        bxoLog.read(toStringBxoLogReader);

        // Only messages without a URL are answered through the flex client; with one,
        // LogUploadService posts the log files to it.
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
        } else {
            application.startService(new Intent(LogUploadService.ACTION_UPLOAD_DEBUG_LOG)
                    .setClass(application, LogUploadService.class)
                    .putExtra("url", sendLogMessage.getUrl()));
        }
    }
}

package se.drarezo.pager.client.messages;

import android.util.Log;

import se.drarezo.flexudp.FlexMessageCallback;
import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.pager.client.PagerState;
import se.drarezo.pager.client.PagerStateProvider;

/**
 * Abstract base FLEX message handler class. Subclasses should override the handleMessage()
 * method. This class contains code and logic that is common to handling all messages.
 * Typically, everything in this class is handled before a Handler class sees the message.
 *
 */
public abstract class AbstractFlexMessageHandler implements FlexMessageCallback {
    private PagerStateProvider pagerStateProvider;

    public AbstractFlexMessageHandler(PagerStateProvider pagerStateProvider) {
        this.pagerStateProvider = pagerStateProvider;
    }

    @Override
    public final void handleFlexMessage(FlexMessage message) {
        try {
            handleMessage(message);
        }
        catch (Exception ex) {
            Log.e("FlexMessageHandler", "Exception in UIHandler.handleFlexMessage: ", ex);
        }
    }

    protected abstract void handleMessage(FlexMessage message);

    protected PagerState getPagerState() {
        return pagerStateProvider.getPagerState();
    }

    protected PagerStateProvider getPagerStateProvider() {
        return pagerStateProvider;
    }
}

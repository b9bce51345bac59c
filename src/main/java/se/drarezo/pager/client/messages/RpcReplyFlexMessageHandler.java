/*
 * Turns an incoming RPC reply into a broadcast that stays inside this app. handleMessage copies
 * the reply's method, call id and commands into Intent extras and hands the Intent to the
 * LocalBroadcastManager obtained at construction.
 */
package se.drarezo.pager.client.messages;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import javax.inject.Inject;

import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.flexudp.messages.RpcReplyMessage;
import se.drarezo.pager.client.PagerStateProvider;

public class RpcReplyFlexMessageHandler extends AbstractFlexMessageHandler {
    private final LocalBroadcastManager localBroadcastManager;

    @Inject
    public RpcReplyFlexMessageHandler(PagerStateProvider pagerStateProvider, Application application) {
        super(pagerStateProvider);

        // Fetched once from the Application context and kept in a field, so each reply reuses the
        // same broadcaster.
        localBroadcastManager = LocalBroadcastManager.getInstance(application);

    }

    @Override
    public void handleMessage(FlexMessage flexMessage) {
        // Callers must pass an RpcReplyMessage; any other FlexMessage fails here with
        // ClassCastException.
        RpcReplyMessage rpcReplyMessage = (RpcReplyMessage) flexMessage;

        // Receivers must register for this exact action string and read the extras under these
        // exact keys.
        Intent intent = new Intent("se.drarezo.pager.client.PagerService.RPC_REPLY");
        intent.putExtra("method", rpcReplyMessage.getMethod());
        intent.putExtra("callId", rpcReplyMessage.getCallId());
        intent.putExtra("commands", rpcReplyMessage.getCommands());

        // Returns without waiting for receivers to run.
        localBroadcastManager.sendBroadcast(intent);
    }
}

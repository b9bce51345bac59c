/*
 * Runs request and reply calls over a FlexClient connection and returns each reply to the caller
 * that made it. Callers get an RpcScope from createScope, and each scope keeps a list of its
 * pending RpcCall objects. The scheduler drives each call: its delay provider sends the request
 * when the client is online, or counts a 2000 ms wait otherwise, and schedulerCallback fails the
 * call once its reply allowance runs out. Replies arrive as local broadcasts; replyReceiver passes
 * them to dispatchReply, and the scope that holds the call id completes the call.
 */
package se.drarezo.pager.client;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import se.drarezo.flexudp.FlexClient;
import se.drarezo.flexudp.base.IDeliveryCallback;
import se.drarezo.flexudp.messages.RpcCallMessage;
import se.drarezo.utils.scheduler.ISchedulerService;

public class RpcClient {

    private FlexClientProvider flexClientProvider;
    private Context context;
    private ISchedulerService scheduler;

    /**
     * Leaves flexClientProvider, context and scheduler unset. Sending, scheduling and broadcast
     * registration all need these, and only the injected constructor supplies them.
     */
    public RpcClient() {
        scopes = new ArrayList<>();
        receiverRegistered = false;
    }

    /**
     * Static, so it is shared by every RpcClient instance; ids such as rpc-1 and rpc-2 then differ
     * across scopes, and replies are matched to calls by these ids.
     */
    private static int callIdCounter = 1;
    private static int scopeIdCounter = 1;

    private synchronized String nextCallId() {
        return "rpc-" + callIdCounter++;
    }

    /**
     * Used only by the blocking callRpc, as the longest time it waits before returning whatever
     * the listener holds.
     */
    private final long replyTimeoutMillis = 20000;


    /**
     * Each call reaches at most one of errorOccurred or replyReceived, guarded by the call's
     * completed flag. statusUpdated may fire several times before that.
     */
    public interface RpcReplyListener {
        void errorOccurred();

        void replyReceived(JSONObject reply) throws JSONException;

        /**
         * Called with (true, false) when the call starts waiting for a connection, and with
         * (false, true) each time the request is handed to the client.
         */
        void statusUpdated(boolean waitingForConnection, boolean sent);
    }

    /**
     * Gives the next scheduler delay. The version built in callRpc also sends the request, so each
     * call to it can trigger a send.
     */
    interface DelayProvider {
        long nextDelay();
    }

    /**
     * Holds the state of one outstanding request: whether it is completed, how many connection
     * waits it has made and how many sends were confirmed. Scheduler callbacks, delivery callbacks
     * and reply handling all act on it.
     */
    class RpcCall implements ISchedulerService.Callback {
        public void markOnline() {
            waitingForConnection = false;

            if (listener != null) {
                listener.statusUpdated(false, true);
            }
        }

        /**
         * Only the first call to fail or complete notifies the listener; later calls return early.
         * The listener then runs outside the lock.
         */
        public void fail() {
            synchronized (lock) {
                if (completed) {
                    return;
                }
                completed = true;
            }

            if (listener != null) {
                listener.errorOccurred();
            }
        }

        public void complete(JSONObject result) throws JSONException {
            synchronized (lock) {
                if (completed) {
                    return;
                }
                completed = true;
            }

            if (listener != null) {
                listener.replyReceived(result);
            }
        }


        /**
         * Reports the switch to waiting only once, then counts the wait. The 16th wait in a row
         * without prepareSend fails the call: the first wait happens at once and later ones come
         * every 2000 ms, so this is about 30 s.
         */
        public void waitForConnection() {
            if (!waitingForConnection) {
                waitingForConnection = true;
                if (listener != null) {
                    listener.statusUpdated(true, false);
                }
            }

            retryCount++;
            if (retryCount > 15) {
                fail();
            }
        }

        /**
         * The count is incremented, then the 10000 ms reply allowance is returned without sending
         * the request again.
         */
        public long prepareSend() {
            // Raising sendCount makes hasNeverSent false, so a second delivery confirmation fails
            // the call instead of rescheduling it.
            retryCount = 0;
            sendCount++;
            return 10000L;
        }

        /**
         * Runs when a scheduled delay ends. A completed call stops here. A call still waiting for
         * a connection tries again through currentDelay, which may send now. A call that was sent
         * but not answered within its allowance is failed.
         */
        @Override
        public long schedulerCallback() {
            new StringBuilder().append("Callback ").append(callId);

            if (completed) {
                return 0;
            }

            if (waitingForConnection) {
                return currentDelay();
            }

            fail();
            return 0;
        }

        private boolean completed = false;

        private boolean waitingForConnection = false;


        public String getCallId() {
            return this.callId;
        }

        private String callId;

        /**
         * True until prepareSend first runs, that is, until the first confirmed delivery has
         * rescheduled the call.
         */
        public boolean hasNeverSent() {
            return 0 == sendCount;
        }

        private DelayProvider delayProvider;

        /**
         * This is not a plain read: each call goes to the delay provider, which may send the
         * request or count a wait.
         */
        public long currentDelay() {
            return delayProvider.nextDelay();
        }

        @Override
        public String getTag() {
            return callId;
        }

        private final Object lock = new Object();

        public void setCallId(String callId) {
            this.callId = callId;
        }

        public void setDelayProvider(DelayProvider delayProvider) {
            this.delayProvider = delayProvider;
        }

        private RpcClient.RpcReplyListener listener;

        public void setListener(RpcReplyListener listener) {
            this.listener = listener;
        }


        private int retryCount;
        private int sendCount;
    }



    /**
     * Live scopes in creation order. The list also serves as the lock for reply dispatch and scope
     * removal.
     */
    private final List<RpcScopeImpl> scopes;

    /**
     * Offers the reply to each scope in turn until one owns the call id; if no scope holds it, the
     * reply is dropped. Listener callbacks run while scopes is locked.
     */
    private void dispatchReply(String callId, String[] commands) {
        synchronized (scopes) {
            for (RpcScopeImpl scope : scopes) {
                if (scope.handleReply(callId, commands)) {
                    return;
                }
            }
        }
    }


    /**
     * Unregisters the receiver when the last scope is removed, and createScope registers it again.
     * This path takes the scopes lock first and the client monitor second.
     */
    private void removeScope(RpcScopeImpl scope) {
        synchronized (scopes) {
            scopes.remove(scope);
            if (scopes.size() == 0) {
                unregisterReplyReceiver();
            }
        }
    }

    /**
     * Groups calls so that destroy can fail them together. callRpc comes in two forms, one
     * blocking and one that uses a listener.
     */
    public interface RpcScope {
        JSONObject callRpc(String method, String params) throws InterruptedException, JSONException;

        void callRpc(String method, String params, RpcReplyListener replyListener);

        void destroy();
    }

    class RpcScopeImpl implements RpcScope {

        public RpcScopeImpl(int scopeId) {
            this.scopeId = scopeId;
            new StringBuilder().append(scopeId).append(": Created scope");
        }

        @Override
        public JSONObject callRpc(String method, String params) throws InterruptedException, JSONException {
            // A fresh lock for each call pairs this waiter with its own SyncReplyListener only.
            Object lock = new Object();
            SyncReplyListener listener = new SyncReplyListener(lock);
            callRpc(method, params, listener);

            // Checking done under the lock before waiting avoids sleeping the whole timeout when
            // the outcome arrived before this point.
            synchronized (lock) {
                if (!listener.done) {
                    lock.wait(replyTimeoutMillis);
                }
            }

            // Returns null after an error, after the 20000 ms timeout, or for a reply with no
            // commands. After a timeout the call itself stays pending and scheduled.
            return listener.getReply();
        }


        /**
         * Takes the call off the pending list and unschedules it before completing it, so a late
         * timer cannot fail a call that already has its reply. Returns false when another scope
         * owns the id.
         */
        public boolean handleReply(String callId, String[] commands) {
            RpcCall call = removePendingCall(callId);

            if (call != null) {
                scheduler.unschedule(call);

                new StringBuilder().append(scopeId).append(": Handling response to call ").append(callId);

                try {
                    if (commands.length == 0) {
                        call.complete(null);
                    } else {
                        // A DIAL reply is turned into a JSON object whose number is everything
                        // after the first five characters; for example, "DIAL 555" gives command
                        // DIAL with number "555". Any other reply must be JSON object text.
                        if (commands[0].startsWith("DIAL")) {
                            call.complete(new JSONObject("{'command':'DIAL','number':" + JSONObject.quote(commands[0].substring(5)) + "}"));
                        } else {
                            call.complete(new JSONObject(commands[0]));
                        }
                    }
                } catch (JSONException e) {
                    e.toString();
                    // Reply text that cannot be parsed fails the call instead of completing it.
                    call.fail();
                }

                return true;
            }
            return false;
        }


        @Override
        public void destroy() {
            // Pending calls are failed before the scope leaves the list, so their listeners get
            // errorOccurred. Replies that arrive afterwards find no scope and are dropped.
            failPendingCalls();

            removeScope(this);

            new StringBuilder().append(scopeId).append(": Destroyed scope");
        }

        private void failPendingCalls() {
            RpcCall call;
            // Takes one call at a time under the lock and fails it outside the lock, so listener
            // callbacks never run while pendingCalls is held.
            do {
                call = null;
                synchronized (pendingCalls) {
                    if (!pendingCalls.isEmpty()) {
                        call = pendingCalls.remove(0);
                    }
                }

                if (call != null) {
                    call.fail();
                }
            } while (call != null);
        }


        @Override
        public void callRpc(String method, String params, RpcReplyListener replyListener) {
            final RpcCall call = new RpcCall();
            call.setCallId(nextCallId());
            call.setListener(replyListener);

            // This provider is the send step. Each time it is asked for a delay, it either sends
            // the request and allows 10000 ms, or counts a connection wait and asks to retry in
            // 2000 ms.
            call.setDelayProvider(new DelayProvider() {
                @Override
                public long nextDelay() {
                    FlexClient client = flexClientProvider.getClient();
                    if (client != null && client.isOnline()) {
                        new StringBuilder().append(scopeId).append(": Performing RPC call. Id = ")
                                .append(call.getCallId()).append(", Method = ").append(method);

                        call.markOnline();

                        // Message type 1 carries the method, the params and the call id that
                        // replies are matched by.
                        client.sendMessage(new RpcCallMessage(1, method, params, call.getCallId()), new IDeliveryCallback() {
                            @Override
                            public void onRemovedFromQueue(boolean messageFailed) {
                                // A failed delivery does nothing here, so the timer already set
                                // then fails the call. A first successful delivery reschedules the
                                // call with the reply allowance, and a second one fails it.
                                if (!messageFailed) {
                                    if (call.hasNeverSent()) {
                                        scheduler.scheduleAsync(call, call.prepareSend());
                                    } else {
                                        call.fail();
                                    }
                                }
                            }
                        });

                        return 10000L;
                    } else {
                        new StringBuilder().append(scopeId).append(": RPC call waiting for connection. Id = ")
                                .append(call.getCallId()).append(", Method = ").append(method);

                        call.waitForConnection();
                        return 2000L;
                    }
                }
            });

            // Completed calls are pruned here, because failing on timeout leaves them in the list.
            synchronized (pendingCalls) {
                for (int i = pendingCalls.size() - 1; i >= 0; i--) {
                    if (pendingCalls.get(i).completed) {
                        pendingCalls.remove(i);
                    }
                }
                pendingCalls.add(call);
            }

            // The call is listed before this first currentDelay, which may already send, so a
            // quick reply can still find it.
            scheduler.scheduleAsync(call, call.currentDelay());
        }

        private final List<RpcCall> pendingCalls = new ArrayList<>();

        /**
         * A linear search by id. Removing inside the for-each loop is allowed only because the
         * method returns straight after.
         */
        private RpcCall removePendingCall(String callId) {
            synchronized (pendingCalls) {
                for (RpcCall call : pendingCalls) {
                    if (call.getCallId().equals(callId)) {
                        pendingCalls.remove(call);
                        return call;
                    }
                }
            }

            return null;
        }

        private int scopeId;
    }

    /**
     * Ignores broadcasts that have no callId extra; the reply text comes from the commands
     * string-array extra.
     */
    private BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String callId = intent.getStringExtra("callId");
            if (callId != null) {
                new StringBuilder().append("Received reply to RPC call: ").append(callId);
                String[] commands = intent.getStringArrayExtra("commands");
                dispatchReply(callId, commands);
            }
        }
    };
    private LocalBroadcastManager localBroadcastManager;
    private volatile boolean receiverRegistered;

    public RpcScope createScope() {
        RpcScopeImpl scope = new RpcScopeImpl(scopeIdCounter++);

        synchronized (scopes) {
            scopes.add(scope);
        }

        // Registers the receiver again if destroying the last scope removed it; if it is already
        // registered, nothing happens.
        ensureHasRegistration();

        return scope;
    }

    private synchronized void unregisterReplyReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            localBroadcastManager.unregisterReceiver(replyReceiver);
        }
    }

    /**
     * Gets the LocalBroadcastManager on first use and registers replyReceiver for the RPC_REPLY
     * action once, guarded by the flag. Being synchronized stops two concurrent createScope calls
     * from both registering.
     */
    public synchronized void ensureHasRegistration() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
        }

        if (!receiverRegistered) {
            localBroadcastManager.registerReceiver(replyReceiver,
                    new IntentFilter("se.drarezo.pager.client.PagerService.RPC_REPLY"));

            receiverRegistered = true;
        }
    }

    /**
     * The constructor used by injection; the application becomes the context that the
     * LocalBroadcastManager is obtained from.
     */
    @Inject
    public RpcClient(FlexClientProvider clientProvider, Application application, ISchedulerService scheduler) {
        scopes = new ArrayList<>();
        receiverRegistered = false;

        this.flexClientProvider = clientProvider;
        this.context = application;
        this.scheduler = scheduler;
    }

    /**
     * Turns the listener callbacks into a wake-up for the blocking callRpc and ignores status
     * updates.
     */
    class SyncReplyListener implements RpcReplyListener {
        public SyncReplyListener(Object lock) {
            this.lock = lock;
        }

        @Override
        public void errorOccurred() {
            synchronized (lock) {
                done = true;
                lock.notify();
            }
        }

        @Override
        public void replyReceived(JSONObject reply) {
            // Stored before entering the lock. The waiter reads it only after taking the same lock
            // again, so it sees the value.
            this.reply = reply;
            synchronized (lock) {
                done = true;
                lock.notify();
            }
        }

        @Override
        public void statusUpdated(boolean waitingForConnection, boolean sent) {

        }

        public JSONObject getReply() {
            return reply;
        }

        private JSONObject reply = null;
        /**
         * Guarded by lock; it lets callRpc skip the wait when the outcome came first.
         */
        private boolean done = false;
        private final Object lock;
    }

}

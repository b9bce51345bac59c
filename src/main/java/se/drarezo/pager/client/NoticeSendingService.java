package se.drarezo.pager.client;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import se.drarezo.flexudp.FlexClient;
import se.drarezo.flexudp.messages.NoticeMessage;
import se.drarezo.pager.PagerApplication;

/**
 * Intent service that sends a NoticeMessage through the flex client.
 */
public class NoticeSendingService extends IntentService {
    /**
     * Every intent built by send carries this action, but onHandleIntent never checks it.
     */
    public static final String SEND_NOTICE = "se.drarezo.pager.SEND_NOTICE";

    /**
     * Set in onCreate through the application component, and null before then. onHandleIntent
     * reads it, so injection must come first.
     */
    @Inject protected FlexClientProvider flexClientProvider;

    /**
     * Send a NoticeMessage.
     *
     * @param context Application activity context.
     * @param severity Severity of the Notice message.
     * @param summary Summary text.
     * @param detail Detailed information.
     */
    public static void send(Context context, byte severity, String summary, String detail) {
        // Send a notice
        Intent intent = new Intent(context, NoticeSendingService.class);
        // startService only queues the intent. IntentService handles intents one at a time on its
        // "NoticeSender" worker thread, so send returns before anything goes out.
        intent.setAction(SEND_NOTICE);
        intent.putExtra("severity", severity);
        intent.putExtra("summary", summary);
        intent.putExtra("detail", detail);
        context.startService(intent);
    }

    /**
     * Send a debug NoticeMessage.
     *
     * @param context Application activity context.
     * @param summary Summary text.
     * @param detail Detailed information.
     */
    public static void sendDebug(Context context, String summary, String detail) {
        // Severity 0 is also the value onHandleIntent falls back to when the extra is missing.
        send(context, (byte)0, summary, detail);
    }

    /**
     * Send a warning NoticeMessage.
     *
     * @param context Application activity context.
     * @param summary Summary text.
     * @param detail Detailed information.
     */
    public static void sendWarning(Context context, String summary, String detail) {
        // The levels used here are 0, 25, 50 and 100, from debug to fatal.
        send(context, (byte)25, summary, detail);
    }

    /**
     * Send a error NoticeMessage.
     *
     * @param context Application activity context.
     * @param summary Summary text.
     * @param detail Detailed information.
     */
    public static void sendError(Context context, String summary, String detail) {
        send(context, (byte)50, summary, detail);
    }

    /**
     * Send a fatal NoticeMessage.
     *
     * @param context Application activity context.
     * @param summary Summary text.
     * @param detail Detailed information.
     */
    public static void sendFatal(Context context, String summary, String detail) {
        send(context, (byte)100, summary, detail);
    }

    /**
     * Default constructor.
     */
    public NoticeSendingService() {
        super("NoticeSender");
    }

    @Override
    public void onCreate() {
        // Injection has to run before any intent is handled, because onHandleIntent dereferences
        // flexClientProvider.
        super.onCreate();
        ((PagerApplication) getApplication()).component().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        byte severity = intent.getByteExtra("severity", (byte) 0);
        String summary = intent.getStringExtra("summary");
        String detail = intent.getStringExtra("detail");
        // A null detail becomes "" so that the client id is appended cleanly. With client id 42,
        // "disk full" gives "disk full ClientId: 42" and null gives "ClientId: 42".
        detail = detail==null ? "" : detail + " ";
        FlexClient client = flexClientProvider.getClient();
        // When there is no client, the notice is dropped and nothing queues it for later.
        if (client != null) {
            detail = detail + "ClientId: " + client.getClientId();
            client.sendMessage(new NoticeMessage(severity, summary, detail), null);
        }
    }

}

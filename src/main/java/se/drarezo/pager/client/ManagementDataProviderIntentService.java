/*
 * Answers a profile request with a single setting. On ACTION_RETRIEVE_PROFILE it reads the
 * lockKeypad preference and sends it as singleAppMode, inside a Message, to the Messenger carried
 * in the intent's extras. The prefs field is filled in onCreate() from the application's
 * component, before onHandleIntent() reads it.
 */
package se.drarezo.pager.client;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import javax.inject.Inject;

import se.drarezo.pager.PagerApplication;

public class ManagementDataProviderIntentService extends IntentService {
    public static final String ACTION_RETRIEVE_PROFILE = "se.drarezo.pager.client.ACTION_RETRIEVE_PROFILE";
    public static final String EXTRA_RESULT_RECEIVER = "EXTRA_RESULT_RECEIVER";

    @Inject
    protected SharedPreferences prefs;

    public final int RESULT_CODE_OK = 0;
    public final int RESULT_CODE_ERROR = -1;

    public ManagementDataProviderIntentService() {
        super("ManagementProvider");
    }

    @Override
    public void onCreate() {
        // super.onCreate() runs first, and the following line then casts the application to
        // PagerApplication and injects prefs, which onHandleIntent() needs.
        super.onCreate();
        ((PagerApplication) getApplication()).component().inject(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        // Any other action is ignored and produces no reply.
        if (ACTION_RETRIEVE_PROFILE.equals(intent.getAction())) {
            Messenger resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
            Bundle results = new Bundle();
            // When lockKeypad has never been stored, the default false is used, so the reply
            // carries singleAppMode=false.
            results.putBoolean("singleAppMode", prefs.getBoolean("lockKeypad", false));
            Message msg = Message.obtain();
            msg.setData(results);
            // If send() throws a RemoteException, the stack trace is printed and the request ends
            // without any reply reaching the receiver.
            try {
                resultReceiver.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

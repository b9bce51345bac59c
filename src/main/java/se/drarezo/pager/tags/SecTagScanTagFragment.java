/*
 * Runs the wizard page that programs an NFC tag for a user chosen on an earlier page and registers
 * it with the server. The injected ForegroundTagReader delivers scanned tags to onTagScanned,
 * which reads the tag through SecTagCommunicator. A blank tag, or one whose serial the user has
 * agreed to overwrite, gets a fresh random secret written to it and is then sent to the server
 * with the SEC_ADD_TAG RPC. Any other tag opens a confirmation dialog instead. All view updates
 * are posted to a main-looper Handler, so scan and RPC callbacks can report progress from any
 * thread.
 */
package se.drarezo.pager.tags;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.security.SecureRandom;

import javax.inject.Inject;

import org.json.JSONObject;

import se.drarezo.pager.PagerApplication;
import se.drarezo.pager.R;
import se.drarezo.pager.client.RpcClient;
import se.drarezo.pager.ui.impl.RpcDialogHandler;
import se.drarezo.ui.WizardPageHost;
import se.drarezo.utils.StringsKt;

public class SecTagScanTagFragment extends Fragment {
    public static final String TAG = "SecTagScanTagFragment";

    @Inject
    protected SharedPreferences prefs;

    @Inject
    protected ForegroundTagReader tagReader;

    @Inject
    protected SecTagCommunicator secTagCommunicator;

    @Inject
    protected RpcClient rpcClient;

    private ProgressBar progressBar;
    private TextView messageView;
    private TextView statusIconView;
    /**
     * Bound to the main looper in the constructor, so runnables posted here run on the UI thread
     * whichever thread posts them.
     */
    private Handler handler;

    private String selectedUser;
    private RpcClient.RpcScope rpcScope;
    /**
     * Serial number the user agreed to overwrite in the dialog. A later scan of a programmed tag
     * is rewritten only when its serial equals this value.
     */
    private String allowedOverwriteSerial;
    private RpcDialogHandler dialogHandler;

    public SecTagScanTagFragment() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    StatusDisplay statusDisplay = new StatusDisplay();

    /**
     * Changes the message text, status icon and progress bar together. The private show methods
     * touch views directly and must run on the UI thread. The post methods wrap them in handler
     * posts so that any thread can call them.
     */
    class StatusDisplay {
        private void showProgressMessage(String message) {
            messageView.setText(message);
            statusIconView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        /**
         * Besides updating the views, this tells the wizard host the flow is over. It depends on
         * the activity implementing WizardPageHost.
         */
        private void showSuccess() {
            messageView.setText("Tag written successfully!");
            statusIconView.setText("\ue876");
            statusIconView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            getWizardHost().onFinish();
        }
        private void showFailure(String message) {
            messageView.setText(message);
            statusIconView.setText("\uea0f");
            statusIconView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            getWizardHost().onFinish();
        }
        void postProgressMessage(String message) {
            handler.post(() -> showProgressMessage(message));
        }
        void postSuccess() {
            handler.post(() -> showSuccess());
        }
        void postFailure(String message) {
            handler.post(() -> showFailure(message));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void handleScannedTag(Tag tag) {
        statusDisplay.postProgressMessage("Reading tag...");
        SecTagData tagData = secTagCommunicator.readTag(tag);

        if (tagData == null || (allowedOverwriteSerial != null && allowedOverwriteSerial.equals(tagData.getSerialNumber()))) {
            statusDisplay.postProgressMessage("Writing tag...");
            // The secret is 16 bytes from SecureRandom. It is stored on the tag and also sent to
            // the server, so both sides hold the same value.
            final SecureRandom secureRandom = new SecureRandom();
            final byte[] secret = new byte[16];
            secureRandom.nextBytes(secret);
            // The new record uses the tag's own hardware ID, formatted by bytesToHexString, as its
            // serial number, replacing whatever serial was read from the tag.
            tagData = new SecTagData(StringsKt.bytesToHexString(tag.getId()), selectedUser, secret);
            // The tag is written before the server call starts. If the server call then fails,
            // onTagAddFailed runs while the tag already holds the new record.
            secTagCommunicator.writeTag(tag, tagData);
            statusDisplay.postProgressMessage("Adding tag to server...");
            addTagToServer(tagData, () -> {
                onTagAdded();
            }, () -> onTagAddFailed());
        } else {
            // The lambda needs an effectively final reference, and tagData is reassigned in the
            // other branch, so it is copied here first.
            final SecTagData finalTagData = tagData;
            // The dialog is posted rather than shown directly because building an AlertDialog
            // needs the UI thread.
            handler.post(() -> onTagAlreadyProgrammed(finalTagData));
        }
    }

    private void onTagAlreadyProgrammed(SecTagData tagData) {
        showOverwriteDialog("This tag is already programmed for: '" + tagData.getUsername() + "'. Do you want to overwrite it?", tagData.getSerialNumber());
    }

    private void onTagAdded() {
        statusDisplay.postSuccess();
    }

    private void onTagAddFailed() {
        statusDisplay.postFailure("Failed to add tag");
    }

    /**
     * Sends the user, serial and Base64 secret as a JSON string. Each outcome is reported by
     * posting onSuccess or onFailure to the main handler, and a null runnable is simply skipped.
     */
    private void addTagToServer(SecTagData tagData, Runnable onSuccess, Runnable onFailure) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("user", tagData.getUsername());
            jsonObject.put("serial", tagData.getSerialNumber());
            // With Base64.DEFAULT the output ends in a line break, so the 16-byte secret becomes
            // 24 characters plus a newline.
            jsonObject.put("secret", Base64.encodeToString(tagData.getSecret(), Base64.DEFAULT));
        } catch (Exception e){
            if (onFailure != null) {
                handler.post(onFailure);
            }
            return;
        }

        rpcScope.callRpc("SEC_ADD_TAG", jsonObject.toString(), new RpcClient.RpcReplyListener() {
            @Override
            public void replyReceived(JSONObject jsonObject) {
                dialogHandler.dismiss();
                // A reply with no "error" field reads as 0 and counts as success. Any nonzero code
                // counts as failure.
                int error = jsonObject.optInt("error", 0);
                if (error == 0){
                    if (onSuccess != null)
                        handler.post(onSuccess);
                } else {
                    if (onFailure != null)
                        handler.post(onFailure);
                }
            }

            @Override
            public void errorOccurred() {
                dialogHandler.dismiss();
                if (onFailure != null) {
                    handler.post(onFailure);
                }
            }

            @Override
            public void statusUpdated(boolean indeterminate, boolean cancelable) {
                // The progress dialog opens from status updates, and each terminal callback above
                // dismisses it before reporting the result.
                dialogHandler.show("Adding tag to server", indeterminate, cancelable);
            }
        });
    }

    private void showOverwriteDialog(String message, final String serial) {
        new AlertDialog.Builder(getContext())
                .setTitle("Confirm Overwrite")
                .setMessage(message)
                .setPositiveButton("Yes", (di, i) -> onOverwriteConfirmed(serial, di, i))
                .setNegativeButton("No",  (di, i) -> onOverwriteDeclined(di, i))
                .setIcon(R.drawable.baseline_warning_black_24)
                .show();
    }

    /**
     * Confirming only records the serial and asks for a rescan. The tag is rewritten on the next
     * scan, when handleScannedTag sees the matching serial.
     */
    private void onOverwriteConfirmed(String serial, DialogInterface dialogInterface, int i) {
        allowedOverwriteSerial = serial;
        messageView.setText("Scan tag again to overwrite");
        progressBar.setIndeterminate(true);
        dialogInterface.cancel();
    }

    private void onOverwriteDeclined(DialogInterface dialogInterface, int i) {
        messageView.setText("Scan another tag");
        progressBar.setIndeterminate(false);
        dialogInterface.cancel();
    }

    /**
     * Entry point for every tag the reader delivers, set up in onCreateView.
     */
    private void onTagScanned(Tag tag) {
        statusDisplay.postProgressMessage("Checking tag: " + StringsKt.bytesToHexString(tag.getId()));
        handleScannedTag(tag);
    }

    /**
     * Injection must happen before createScope, because rpcClient is null until inject runs. The
     * scope created here is destroyed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((PagerApplication)getContext().getApplicationContext()).component().inject(this);
        rpcScope = rpcClient.createScope();

        if (savedInstanceState != null) {
            // After recreation the user comes from the saved state, defaulting to an empty string.
            // Otherwise it comes from setSelectedUser, which the user-selection page calls before
            // showing this one.
            selectedUser = savedInstanceState.getString("selectedUser", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sectag_scan, container, false);
        dialogHandler = new RpcDialogHandler(getContext());

        progressBar = rootView.findViewById(R.id.progressBarSecTagScan);
        messageView = rootView.findViewById(R.id.textViewSecTagScanMessage);
        statusIconView = rootView.findViewById(R.id.fontIconTextView);

        TextView selectedUserTextView = rootView.findViewById(R.id.textViewUsername);
        selectedUserTextView.setText(selectedUser);

        // The reader callback is registered each time the view is created, so it always points at
        // this fragment's latest views.
        tagReader.setReaderCallback(tag -> onTagScanned(tag));

        statusDisplay.postProgressMessage("Scan the tag you want to program now...");

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rpcScope.destroy();
    }

    @Override
    public void onPause() {
        // The reader is paused before super.onPause. In onResume, the current activity is handed
        // over before the reader resumes, since the activity can differ after recreation.
        tagReader.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        tagReader.setReaderActivity(getActivity());
        tagReader.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("selectedUser", selectedUser);
    }

    private WizardPageHost getWizardHost() {
        // Throws ClassCastException if the hosting activity does not implement WizardPageHost.
        return (WizardPageHost)getActivity();
    }

    public String getSelectedUser() {
        return selectedUser;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setSelectedUser(String selectedUser) {
        this.selectedUser = selectedUser;
    }
}

/*
 * Runs one runtime-permission request for the permission list passed in the intent and reports
 * back through the static resultCallback. onCreate works out which permissions are missing and
 * either asks the system directly or first shows a rationale dialog. onRequestPermissionsResult
 * sorts the denials and then finishes, shows a settings dialog or reports them via
 * showDeniedToast. Because the overridden finish clears resultCallback, each of these paths copies
 * the callback into a local before finishing and calls it afterwards.
 */
package com.lanmelio.mizudroid.sipstack;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.belvalio.AppSettingsClickListener;
import app.belvalio.PermissionBackCancelListener;
import app.belvalio.PermissionDeniedNotifier;
import app.belvalio.PermissionDismissCancelListener;
import app.belvalio.PermissionDismissClickListener;
import app.belvalio.PermissionRetryClickListener;

import java.util.ArrayList;
import java.util.Iterator;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionsActivity extends Activity {
    /**
     * Full list from the intent extra, kept so that onActivityResult can run the same request
     * again.
     */
    public ArrayList<String> requested;
    /**
     * Missing permissions that had no rationale flag at onCreate; Android also reports no flag for
     * a permission never asked before, so such permissions land here too.
     */
    public ArrayList<String> neverAskAgain;
    /**
     * At onCreate the ungranted permissions, then replaced by the denied ones in
     * onRequestPermissionsResult; this is the list handed to showDeniedToast.
     */
    public ArrayList<String> missing;
    /**
     * Static, so it is shared by every instance; finish sets it to null.
     */
    public static PermissionDeniedNotifier resultCallback;
    public PermissionRequester.Options options;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setFinishOnTouchOutside(false);
        Intent i = getIntent();
        // Without the permissions extra there is nothing to request, so the activity closes at
        // once.
        if ((i == null) || (!i.hasExtra("permissions"))) {
            finish();
            return;
        }
        getWindow().setStatusBarColor(0);
        requested = ((ArrayList) i.getSerializableExtra("permissions"));
        options = ((PermissionRequester.Options) i.getSerializableExtra("options"));
        if (options == null) {
            options = new PermissionRequester.Options();
        }
        missing = new ArrayList();
        neverAskAgain = new ArrayList();
        // Stays true only if no missing permission carries the rationale flag; for example, a
        // missing CAMERA with the flag set turns it false, so a non-empty rationale extra leads to
        // the custom dialog instead of the system prompt.
        boolean paramNeedsShowSystemDialog = true;
        Iterator i$ = requested.iterator();
        while (i$.hasNext()) {
            String permission = (String) i$.next();
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)) {
                    neverAskAgain.add(permission);
                } else {
                    paramNeedsShowSystemDialog = false;
                }
            }
        }
        // Nothing is missing, so the activity finishes and calls onDenied; the callback is read
        // first because finish nulls the static field.
        if (missing.isEmpty()) {
            PermissionDeniedNotifier callback = PermissionsActivity.resultCallback;
            PermissionsActivity.this.finish();
            if (callback != null) {
                callback.onDenied();
            }

            return;
        }
        String rationaleMessage = i.getStringExtra("rationale");
        // The system prompt is used when no missing permission has the rationale flag or the
        // rationale extra is null or empty; its answer arrives in onRequestPermissionsResult.
        if ((paramNeedsShowSystemDialog) || (TextUtils.isEmpty(rationaleMessage))) {
            requestPermissions(toStringArray(missing), 6937);
        } else {
            // One listener instance serves both buttons, while dismissing the dialog goes to a
            // separate cancel listener.
            DialogInterface.OnClickListener paramDialogInterface = new PermissionRetryClickListener(this);

            new AlertDialog.Builder(this).setTitle("Permissions Required").setMessage(rationaleMessage).setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) paramDialogInterface).setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) paramDialogInterface).setOnCancelListener(new PermissionDismissCancelListener(this)).create().show();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android delivers empty result arrays when the request is cancelled, which is then
        // reported like a denial.
        if (grantResults.length == 0) {
            finishWithResult();
            return;
        }
        missing.clear();
        // permissions and grantResults are index-aligned, so missing is rebuilt from the denied
        // entries only.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                missing.add(permissions[i]);
            }
        }
        if (missing.size() == 0) {
            PermissionDeniedNotifier callback = PermissionsActivity.resultCallback;
            PermissionsActivity.this.finish();
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }
        // noAskAgain holds denials without the flag now, newNoAskAgain those of them that had the
        // flag at onCreate, and needsShowRationale those that still have it.
        ArrayList<String> noAskAgain = new ArrayList<>();
        ArrayList<String> newNoAskAgain = new ArrayList<>();
        ArrayList<String> needsShowRationale = new ArrayList<>();
        Iterator i$ = missing.iterator();
        while (i$.hasNext()) {
            String permission = (String) i$.next();
            if (!shouldShowRequestPermissionRationale(permission)) {
                noAskAgain.add(permission);
                if (!neverAskAgain.contains(permission)) {
                    newNoAskAgain.add(permission);
                }
            } else {
                needsShowRationale.add(permission);
            }
        }
        // Newly blocked permissions win, then any that can still be asked, and the settings dialog
        // only appears with a callback present; for example, denied A (newly blocked) and B (flag
        // set) take this branch and the toast gets both A and B.
        if (newNoAskAgain.size() > 0) {
            String paramDialogInterface = "Just set not to ask again:";
            for (String p : newNoAskAgain) {
                paramDialogInterface = paramDialogInterface + " " + p;
            }
            PermissionDeniedNotifier callback = PermissionsActivity.resultCallback;
            PermissionsActivity.this.finish();
            if (callback != null) {
                callback.showDeniedToast(getApplicationContext(), missing);
            }

        } else if (needsShowRationale.size() > 0) {
            finishWithResult();
        } else if (PermissionsActivity.resultCallback != null) {
            String paramDialogInterface = "Set not to ask again:";
            for (String p : noAskAgain) {
                paramDialogInterface = paramDialogInterface + " " + p;
            }
            // Offers a Settings button plus cancel and back handling, each through its own
            // listener bound to this activity.
            new AlertDialog.Builder(this).setTitle("Permissions Required").setMessage("Required permission(s) have been set not to ask again! Please provide them from settings.").setPositiveButton("Settings", new AppSettingsClickListener(this)).setNegativeButton(android.R.string.cancel, new PermissionDismissClickListener(this)).setOnCancelListener(new PermissionBackCancelListener(this)).create().show();
        } else {
            finish();
        }
    }

    /**
     * Same copy-then-finish order as elsewhere, so the callback survives the nulling in finish and
     * receives the current missing list.
     */
    public final void finishWithResult() {
        PermissionDeniedNotifier callback = PermissionsActivity.resultCallback;
        PermissionsActivity.this.finish();
        if (callback != null) {
            callback.showDeniedToast(getApplicationContext(), missing);
        }
    }

    /**
     * Copies in list order; an empty list gives a zero-length array.
     */
    public final String[] toStringArray(ArrayList<String> array) {
        String[] newArray = new String[array.size()];
        for (int i = 0; i < newArray.length; i++) {
            newArray[i] = array.get(i);
        }
        return newArray;
    }

    @Override
    public final void finish() {
        // Clearing the static callback here drops it on every path that closes through this
        // override.
        resultCallback = null;
        super.finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On request code 6739 with a callback still set, the request is restarted with the
        // original list and options; super.finish skips the override, so resultCallback stays set
        // for that new request.
        if ((requestCode == 6739) && (resultCallback != null)) {
            PermissionRequester.showDialog(this, toStringArray(requested), null, options, resultCallback);
        }
        super.finish();
    }
}

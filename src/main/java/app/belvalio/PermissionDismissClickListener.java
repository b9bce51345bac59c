package app.belvalio;

import com.lanmelio.mizudroid.sipstack.PermissionsActivity;

/** Gives up the permission request when a dialog button is pressed. */
public final class PermissionDismissClickListener implements android.content.DialogInterface.OnClickListener {
    public final PermissionsActivity activity;

    public PermissionDismissClickListener(final PermissionsActivity activity) {
        this.activity = activity;
    }

    /**
     * Any button, including the positive one, ends the permission flow without asking again.
     */
    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        activity.finishWithResult();
    }
}

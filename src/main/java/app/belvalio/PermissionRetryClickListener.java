package app.belvalio;

import com.lanmelio.mizudroid.sipstack.PermissionsActivity;

/** Asks for the missing permissions again when the positive button is pressed, otherwise gives up. */
public final class PermissionRetryClickListener implements android.content.DialogInterface.OnClickListener {
    public final PermissionsActivity activity;

    public PermissionRetryClickListener(final PermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE. Any other button ends the flow. The permission
        // result comes back with request code 6937.
        if (which == -1) {
            activity.requestPermissions(activity.toStringArray(activity.missing), 6937);
        } else {
            activity.finishWithResult();
        }
    }
}

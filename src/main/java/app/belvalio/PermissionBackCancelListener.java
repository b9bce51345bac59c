/*
 * Dialog cancel listener that ends the permission request by calling finishWithResult on the
 * activity it was built with, whichever dialog is cancelled.
 */
package app.belvalio;

import com.lanmelio.mizudroid.sipstack.PermissionsActivity;

/** Gives up the permission request when the dialog is cancelled. */
public final class PermissionBackCancelListener implements android.content.DialogInterface.OnCancelListener {
    public final PermissionsActivity activity;

    public PermissionBackCancelListener(final PermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(android.content.DialogInterface dialog) {
        activity.finishWithResult();
    }
}

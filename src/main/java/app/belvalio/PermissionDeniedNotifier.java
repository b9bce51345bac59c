/*
 * Base for permission denial callbacks: subclasses implement onDenied, and showDeniedToast shows a
 * short toast reading "Permission Denied." in the given context.
 */
package app.belvalio;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

/** Callback triggered when runtime permissions are denied. */
public abstract class PermissionDeniedNotifier {
    public abstract void onDenied();

    public final void showDeniedToast(final Context context, final ArrayList<String> missing) {
        final StringBuilder denied = new StringBuilder();
        denied.append("Denied:");
        // A null list throws here before the toast is shown.
        for (String permission : missing) {
            denied.append(" ").append(permission);
        }

        Toast.makeText(context, "Permission Denied.", Toast.LENGTH_SHORT).show();
    }
}

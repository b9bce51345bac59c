/*
 * Opens the system app-details settings page for the activity's own package when a dialog button
 * is clicked. The intent goes through startActivityForResult, so the activity gets request code
 * 6739 back in its result callback.
 */
package app.belvalio;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanmelio.mizudroid.sipstack.PermissionsActivity;

public final class AppSettingsClickListener implements DialogInterface.OnClickListener{
    public final PermissionsActivity activity;
 
    public AppSettingsClickListener(final PermissionsActivity activity){
        this.activity = activity;
    }
 
    @Override
    public final void onClick(DialogInterface dialogInterface, int i){
        // Uri.fromParts builds a "package:<name>" URI, which is the form the app-details settings
        // action reads to choose the app.
        Intent intent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", this.activity.getPackageName(), null));
 
        // This method will start the intent. It is a special intent for app settings.
        activity.startActivityForResult(intent, 6739);
    }
}

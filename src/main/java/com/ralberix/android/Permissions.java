/*
 * Checks and requests the Bluetooth and fine-location runtime permissions through the AndroidX
 * compat helpers.
 */
package com.ralberix.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
  /**
   * Request code passed with the permission prompt, so the activity's result callback can match on
   * it.
   */
  public static final int YOOBEE_PERMISSIONS_REQUEST = 42;

  private static void requestMissingPermissions(Activity activity) {
    List<String> permissionStrings = new ArrayList<String>();
    permissionStrings.add(Manifest.permission.BLUETOOTH);
    permissionStrings.add(Manifest.permission.ACCESS_FINE_LOCATION);

    ActivityCompat.requestPermissions(activity, permissionStrings.toArray(new String[0]), YOOBEE_PERMISSIONS_REQUEST);
  }

  /**
   * True only if ACCESS_FINE_LOCATION, BLUETOOTH and BLUETOOTH_ADMIN are all granted.
   */
  public static boolean havePermissions(Context context) {
    boolean coarseLocationGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED;

    boolean bluetoothGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH)
        == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN)
        == PackageManager.PERMISSION_GRANTED;

    return (bluetoothGranted && coarseLocationGranted);
  }

  /**
   * Returns true at once when havePermissions passes. Otherwise it starts the asynchronous system
   * prompt and returns false, and the outcome arrives later in the activity's permission-result
   * callback.
   */
  public static boolean requestPermissions(Activity activity) {
    if (!havePermissions(activity)) {
      Permissions.requestMissingPermissions(activity);
      return false;
    }
    return true;
  }

  /**
   * True if the system advises explaining either BLUETOOTH or ACCESS_FINE_LOCATION to the user
   * before asking again.
   */
  public static boolean shouldShowRequestPermissionRationale(Activity activity) {
    return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.BLUETOOTH)
        || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
  }
}

// Stand-in for yayandroid LocationManager 2.x (only 1.0.4 is served, without the configuration
// package): the listener the app implements.
package com.yayandroid.locationmanager.listener;

import android.location.Location;
import android.os.Bundle;

public interface LocationListener {
    void onProcessTypeChanged(int processType);

    void onLocationChanged(Location location);

    void onLocationFailed(int type);

    void onPermissionGranted(boolean alreadyHadPermission);

    void onStatusChanged(String provider, int status, Bundle extras);

    void onProviderEnabled(String provider);

    void onProviderDisabled(String provider);
}

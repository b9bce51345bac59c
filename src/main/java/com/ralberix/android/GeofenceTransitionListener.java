package com.ralberix.android;

import com.ralberix.android.model.Geofence;

public interface GeofenceTransitionListener {
    void onGeofenceEntered(Geofence geofence);

    void onGeofenceLeft(Geofence geofence);
}

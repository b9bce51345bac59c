// Stand-in for yayandroid LocationManager 2.x (only 1.0.4 is served, without the configuration
// package). Only the members the app calls: get() hands on to Android's LocationManager, asking
// every enabled provider but the passive one for updates and passing them to the listener; without
// keepTracking it stops after the first fix. Without a location permission it reports a failure.
package com.yayandroid.locationmanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

public class LocationManager {
    /** The type onLocationFailed reports when the app holds no location permission. */
    public static final int FAILED_PERMISSION_DENIED = 2;

    private static boolean logEnabled = false;

    private final Context context;
    private final LocationConfiguration configuration;
    private final LocationListener listener;
    private final android.location.LocationListener androidListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!configuration.keepTracking()) {
                cancel();
            }
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onProviderDisabled(provider);
        }
    };

    private LocationManager(Builder builder) {
        context = builder.context;
        configuration = builder.configuration;
        listener = builder.listener;
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public void get() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onLocationFailed(FAILED_PERMISSION_DENIED);
            return;
        }
        listener.onPermissionGranted(true);
        android.location.LocationManager manager = systemManager();
        for (String provider : manager.getProviders(true)) {
            if (!android.location.LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                if (logEnabled) {
                    Log.d("LocationManager", "Requesting updates from " + provider);
                }
                manager.requestLocationUpdates(provider, 0, 0f, androidListener, Looper.getMainLooper());
            }
        }
    }

    public void cancel() {
        systemManager().removeUpdates(androidListener);
    }

    private android.location.LocationManager systemManager() {
        return (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static class Builder {
        private final Context context;
        private LocationConfiguration configuration;
        private LocationListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder configuration(LocationConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            return new LocationManager(this);
        }
    }
}

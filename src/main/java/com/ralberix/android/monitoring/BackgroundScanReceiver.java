/*
 * Turns background broadcasts into venue searches. Raw BLE scan results from a PendingIntent scan
 * arrive as "scan-result-1", beacon lists gathered by BackgroundScanService arrive as
 * "scan-result-2", and any other action is read as a geofence event. Each handler builds a fresh
 * intent that carries either a BeaconSighting list or a GpsCoordinate under the keys below. It
 * enqueues that intent with VenueSearchService and sets the monitoring state to SearchVenue.
 * Because onReceive acts only in the Background state, the first broadcast that starts a search
 * causes later ones to be dropped until the state is set back.
 */
package com.ralberix.android.monitoring;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;

public class BackgroundScanReceiver extends BroadcastReceiver {
    /**
     * Key shared with BackgroundScanService for the ArrayList of BeaconSighting values, and reused
     * on the intent handed to VenueSearchService.
     */
    public static final String YOOBEE_EXTRA_LIST_BEACONS = "extra-beacon-ids";
    /**
     * Key for the GpsCoordinate built from a geofence entry.
     */
    public static final String YOOBEE_EXTRA_GPS_COORDS = "extra-gps-coords";

    /**
     * Scan results reach a receiver in EXTRA_LIST_SCAN_RESULT only from API 26, where the
     * PendingIntent form of startScan exists.
     */
    @TargetApi(26)
    private void handleScanResults(final Context context, final Intent intent) {
        Bundle map = intent.getExtras();
        if (map == null) {
            return;
        }

        Object extra = intent.getExtras().get(android.bluetooth.le.BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);

        if (extra == null) {
            return;
        }

        @SuppressWarnings("unchecked")
        ArrayList<ScanResult> scanResults = (ArrayList<ScanResult>) extra;

        ArrayList<BeaconSighting> beaconSightings = new ArrayList<>();
        for (ScanResult r : scanResults) {
            BeaconSighting beaconSighting = new BeaconSighting(r.getDevice(), r.getScanRecord().getBytes());
            // Duplicates, as BeaconSighting.equals defines them, are dropped, so a device reported
            // several times in one batch is passed on once.
            if (!beaconSightings.contains(beaconSighting)) {
                beaconSightings.add(beaconSighting);
            }
        }

        Intent startServiceIntent = new Intent();
        startServiceIntent.putExtra(YOOBEE_EXTRA_LIST_BEACONS, beaconSightings);
        VenueSearchService.enqueue(context, startServiceIntent);
        // Leaving Background here makes onReceive discard the scan and geofence broadcasts that
        // follow.
        YooBeeMonitoring.setState(context, YooBeeMonitoring.State.SearchVenue);
    }

    private void handleBeaconIds(final Context context, final Intent intent) {
        Bundle map = intent.getExtras();
        if (map == null) {
            return;
        }

        Object extra = intent.getExtras().get(YOOBEE_EXTRA_LIST_BEACONS);

        if (extra == null) {
            return;
        }

        @SuppressWarnings("unchecked")
        ArrayList<BeaconSighting> scanResults = (ArrayList<BeaconSighting>) extra;

        Intent startServiceIntent = new Intent();
        startServiceIntent.putExtra(YOOBEE_EXTRA_LIST_BEACONS, scanResults);
        VenueSearchService.enqueue(context, startServiceIntent);
        YooBeeMonitoring.setState(context, YooBeeMonitoring.State.SearchVenue);
    }

    private void handleGeofenceEvent(final Context context, final Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent == null || geofencingEvent.hasError()) {
            return;
        }

        /*
         * Submit GPS coordinates whenever a geofence is entered
         */
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Exit and dwell transitions are ignored; only an entry sends its triggering location.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            Location location = geofencingEvent.getTriggeringLocation();

            GpsCoordinate gpsCoordinate = new GpsCoordinate();
            gpsCoordinate.latitude = location.getLatitude();
            gpsCoordinate.longitude = location.getLongitude();
            gpsCoordinate.accuracy = location.getAccuracy();

            Intent startServiceIntent = new Intent();
            startServiceIntent.putExtra(YOOBEE_EXTRA_GPS_COORDS, gpsCoordinate);
            VenueSearchService.enqueue(context, startServiceIntent);
            YooBeeMonitoring.setState(context, YooBeeMonitoring.State.SearchVenue);
        }
    }

    @Override
    synchronized public void onReceive(final Context context, final Intent intent) {
        YooBeeMonitoring.State state = YooBeeMonitoring.getState(context);

        if (state != YooBeeMonitoring.State.Background) {
            // Discard scan results unless monitoring runs in background mode
            Logging.appendToLog(context, "BackgroundScanReceiver.onReceive() ----> discarding");
            return;
        }

        if(intent == null) {
            return;
        }

        Logging.appendToLog(context, "BackgroundScanReceiver.onReceive()");

        // "scan-result-1" is set by BleUtils.startIntentScanPostOreo and "scan-result-2" by
        // BackgroundScanService.
        if ("scan-result-1".equals(intent.getAction())) {
            handleScanResults(context, intent);
        }
        else if ("scan-result-2".equals(intent.getAction())) {
            handleBeaconIds(context, intent);
        }
        else {
            // A null event or an event with an error makes the handler return without starting a
            // search.
            handleGeofenceEvent(context, intent);
        }
    }
}

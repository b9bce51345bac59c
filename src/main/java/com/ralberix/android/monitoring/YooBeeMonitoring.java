/*
 * Keeps all monitoring data in the private SharedPreferences file "YooBeeMonitPref" rather than in
 * fields: the state ordinal, the current venue id, the receiver class name, the BLE flag and a
 * JSON list of geofences. Every public entry point reads or writes through that file. setState is
 * the hub: it tears down what the old state started, sets up what the new state needs, and then
 * persists the new state. Geofences added with addGeofence are only stored; they are handed to the
 * GeofencingClient when setState enters Background. poll checks the last known location against
 * the same stored list.
 */
package com.ralberix.android.monitoring;

import static android.content.Context.MODE_PRIVATE;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralberix.android.SimpleYooBeeConfiguration;
import com.ralberix.android.impl.ModelCache;
import com.ralberix.android.impl.ModelIdentifiers;
import com.ralberix.android.model.Circle;
import com.ralberix.android.model.Venue;
import com.ralberix.android.webservice.AffiliationResponse;
import com.ralberix.android.webservice.Affiliations;
import com.ralberix.android.webservice.ParseJSON;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Let the SDK monitor for the user's whereabouts in the background and
 * emit a broadcast when the user either enters or exits a venue.
 */
@SuppressWarnings("unused")
public final class YooBeeMonitoring {

    /**
     * Request code of the geofence PendingIntent. With FLAG_UPDATE_CURRENT, each registration
     * reuses and updates the same pending intent instead of creating another one.
     */
    private static final Integer geofenceRequestCode = 1321;

    /** Broadcast action used when the user enters a venue. */
    public final static String YOOBEE_ENTER_VENUE = "com.ralberix.android.monitoring.YOOBEE_ENTER_VENUE";

    /** Broadcast action used when the user exits a venue. */
    public final static String YOOBEE_EXIT_VENUE = "com.ralberix.android.monitoring.YOOBEE_EXIT_VENUE";

    /**
     * The ordinal of these constants is what gets persisted, and getState reads it back by index.
     * Reordering or inserting constants changes the meaning of stored values. Stored value 0,
     * which is also the default, means Off.
     */
    public enum State {
        Off,
        Background,
        SearchVenue,
        FoundVenue
    }

    /**
     * Start monitoring in the background.
     * @param context Activity context
     */
    public static synchronized void startInBackground(Context context) {

        Logging.logYooBeeStart(context);
        // Background is set even when the state already is Background. setState then first tears
        // down the old geofences, BLE detection and restart work, and then sets them up again, so
        // calling this again re-registers everything.
        setState(context, State.Background);
        // The affiliation download runs after the state is set. Its callback calls this method
        // again when new uuids arrive while still in Background, which restarts detection with the
        // new data.
        cacheAffiliations(context);
    }

    /**
     * Start monitoring in the given venue.
     * @param context Activity context
     */
    public static synchronized void startInVenue(Context context, Long venueId) {

        // Fails before anything is logged or stored. enterVenue would fail anyway when it unboxes
        // a null id into putLong.
        if (venueId == null) {
            throw new NullPointerException();
        }

        Logging.appendToLog(context, "Starting monitoring in venue: " + venueId);

        // Stores the id and switches to FoundVenue, which also schedules venue polling.
        enterVenue(context, venueId);
    }

    /**
     * Stop monitoring.
     * @param context Activity context
     */
    public static synchronized void stop(Context context) {
        Logging.logYooBeeStop(context);
        // Leaving Background or FoundVenue cancels what that state started. The stored venue id
        // stays in preferences, but getVenue and getVenueId ignore it unless the state is
        // FoundVenue.
        setState(context, State.Off);
    }

    // sends the given action to the configured broadcast receiver class
    static synchronized void broadcastAction(Context context, String venueId) {

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);

        Logging.appendToLog(context, "YooBeeMonitoring broadcast: " + venueId);

        // An empty string means setBroadcastReceiver has never been called. In that case nothing
        // is sent and only an error is logged.
        String intentName = pref.getString("YooBeeMonitIntent", "");
        if (!intentName.isEmpty()) {

            // An explicit intent built from this app's package and the stored class name, so only
            // that receiver gets it. The string passed in becomes the intent's action, so the
            // receiver tells calls apart with getAction().
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(),intentName);
            intent.setAction(venueId);
            context.sendBroadcast(intent);

        } else {
            Log.e("YooBee-Monit", "no intent action configured for broadcast");
        }
    }

    static synchronized void setState(Context context, State state) {

        // The old state must be read before the new one is written, because the teardown branch
        // depends on it. Example: Background -> FoundVenue removes geofences, stops BLE, cancels
        // restart work, then schedules venue polling.
        State oldState = getState(context);
        Logging.appendToLog(context, "changing monitoring state from " + oldState + " -> " + state);

        if (oldState == State.Background) {

            // leaving background
            removeAllGeofences(context);
            BleUtils.stopDetection(context);

            MonitorWorkScheduler.cancelRestartWork(context);

        } else if (oldState == State.FoundVenue) {

            MonitorWorkScheduler.cancelVenuePolling(context);
        }

        if (state == State.Background) {

            addGeofences(context);

            // BLE detection starts only when the flag is set. addGeofences runs regardless and
            // checks the location permission itself.
            if (isBleScanningEnabled(context))
                BleUtils.startDetection(context);

        } else if (state == State.FoundVenue) {

            MonitorWorkScheduler.scheduleVenuePolling(context);
        }

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // commit writes synchronously, so a getState called right after this sees the new value.
        editor.putInt("YooBeeMonitState", state.ordinal());
        editor.commit();
    }

    static synchronized void enterVenue(Context context, Long venueId) {

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The id is written before the state changes. Anything that sees FoundVenue therefore
        // already finds the venue id stored.
        editor.putLong("YooBeeMonitVenue", venueId);
        editor.commit();

        setState(context, State.FoundVenue);
    }

    /**
     * Persisted as a JSON list under "YooBeeMonitGeofences" and rebuilt by ParseJSON.parseList.
     * The name is also used as the GeofencingClient request id, which is what removal goes by.
     */
    private static class YooBeeGeofence {
        final String name;
        final double longitude;
        final double latitude;
        final float radius;

        public YooBeeGeofence(String name, double latitude, double longitude, float radius) {
            this.name = name;
            this.longitude = longitude;
            this.latitude = latitude;
            this.radius = radius;
        }
    }

    public synchronized static State getState(Context context) {

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);
        // Indexes by the stored ordinal, with 0 (Off) as the default. A stored value outside the
        // enum's range would throw ArrayIndexOutOfBoundsException.
        return State.values()[pref.getInt("YooBeeMonitState", 0)];
    }

    private static void saveGeofence(Context context, YooBeeGeofence value) {

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);
        // Read-modify-write of the whole JSON list. Any entry with the same name is dropped first,
        // so names stay unique and a second save for a venue replaces its circle.
        List<YooBeeGeofence> values = (List<YooBeeGeofence>)ParseJSON.parseList(pref.getString("YooBeeMonitGeofences", "[]"),YooBeeGeofence.class);

        if (removeGeofenceByName(values, value.name)) {
            Log.w("YooBee-Monit", "Overwriting existing geofence with name " + value.name);
        }

        values.add(value);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("YooBeeMonitGeofences", ParseJSON.toJson(values));
        editor.apply();
    }

    /**
     * Removes every entry with a matching name, not just the first one. Returns true if at least
     * one entry was removed.
     */
    private static boolean removeGeofenceByName(List<YooBeeGeofence> values, String name) {

        boolean removed = false;

        Iterator<YooBeeGeofence> i = values.iterator();
        while (i.hasNext()) {
            if (i.next().name.equals(name)) {
                i.remove();
                removed = true;
            }
        }

        return removed;
    }

    private static List<YooBeeGeofence>loadGeofences(Context context) {

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);
        return (List<YooBeeGeofence>)ParseJSON.parseList(pref.getString("YooBeeMonitGeofences", "[]"),YooBeeGeofence.class);
    }

    /**
     * Unregisters all stored names from the GeofencingClient but leaves the stored list intact.
     * The same geofences are therefore registered again the next time the state becomes
     * Background.
     */
    private static void removeAllGeofences(Context context) {

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);
        List<YooBeeGeofence> values = (List<YooBeeGeofence>)ParseJSON.parseList(pref.getString("YooBeeMonitGeofences", "[]"),YooBeeGeofence.class);

        List<String> request = new ArrayList<String>();
        for (YooBeeGeofence value : values) {
            request.add(value.name);
        }

        // An empty request is skipped, so the client is only called when there is something to
        // remove.
        if (request.isEmpty())
            return;

        GeofencingClient client = LocationServices.getGeofencingClient(context);
        client.removeGeofences(request)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void avoid) {}
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("YooBee-Monit","Unregistering geofences failed");
                    }
                });
    }

    private static void addGeofences(Context context) {

        // explicit location permission is required

        Boolean hasGPSPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Without fine location permission nothing is registered. The stored list is kept, so a
        // later Background transition can try again.
        if (!hasGPSPermission) {
            Log.w("YooBee-Monit", "Geofence not added, requires location permission");
            return;
        }

        GeofencingClient client = LocationServices.getGeofencingClient(context);

        List<Geofence> value = new ArrayList<>();

        // createGeofence takes longitude before latitude, unlike the YooBeeGeofence constructor.
        // The arguments here follow createGeofence's order.
        for (YooBeeGeofence value_ : loadGeofences(context))
            value.add(createGeofence(value_.name, value_.longitude, value_.latitude, value_.radius));

        if (value.isEmpty()) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, BackgroundScanReceiver.class);

        // Geofence transitions are delivered to BackgroundScanReceiver through this broadcast
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, geofenceRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        client.addGeofences(buildGeofencingRequest(value), pendingIntent)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void avoid) {}
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("YooBee-Monit","Registering geofences failed: " + e.getMessage());
                    }
                });
    }

    private static GeofencingRequest buildGeofencingRequest(List<Geofence> geofences) {

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // With INITIAL_TRIGGER_ENTER, the enter event also fires right away when the device is
        // already inside a fence at registration time.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofences);

        return builder.build();
    }

    /**
     * Create geofence to watch for the venue.
    **/
    private static Geofence createGeofence(String name, double longitude, double latitude, float radius) {

        // Only ENTER transitions are requested and the fences never expire. Exits are not reported
        // through geofencing.
        return new Geofence.Builder()
                .setRequestId(name)
                .setCircularRegion(latitude, longitude, radius)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
    }

    /**
     * Add a geofence around the specified venue.
     */
    public static void addGeofence(Context context, Venue venue) {

        // The bounding box is in floor-plan coordinates. Its center is mapped through the venue's
        // global transform to get a geographic point.
        RectF rect = venue.getBoundingBox();

        if (rect == null) {
            Log.e("YooBee-Monit", "Could not add geofence, venue has no bounding box.");
            return;
        }

        Matrix toGlobal = venue.getGlobalTransform();

        if (toGlobal == null) {
            Log.e("YooBee-Monit", "Could not add geofence, venue is not geo-referenced.");
            return;
        }

        // get center of venue's floor plan

        float[] pt = new float[2];
        pt[0] = rect.centerX(); pt[1] = rect.centerY();
        // mapPoints transforms the point in place. Afterwards pt[0] is read as longitude and pt[1]
        // as latitude, e.g. a box from (0,0) to (100,50) sends (50,25) through the matrix.
        toGlobal.mapPoints(pt);

        double longitude = pt[0];
        double latitude = pt[1];

        // create a geofence around that center with a radius of the bounding box

        Circle c = Circle.getCircumscribing(rect);
        // The same "yooBee_venue_<id>" pattern is rebuilt by removeGeofence(Context, Long), so
        // both must stay in sync.
        String venueName = "yooBee_venue_" + venue.getId();

        // Only stored here. The fence reaches the GeofencingClient on the next transition into
        // Background.
        saveGeofence(context, new YooBeeGeofence(venueName, latitude, longitude, c.radius));
    }

    public static void removeGeofence(Context context, String venueName) {

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);
        List<YooBeeGeofence> values = (List<YooBeeGeofence>)ParseJSON.parseList(pref.getString("YooBeeMonitGeofences", "[]"), YooBeeGeofence.class);

        // The entry is removed from the stored list first. If the name is absent, the method
        // returns before the client is contacted.
        boolean removed = removeGeofenceByName(values, venueName);

        if (!removed) {
            Log.w("YooBee-Monit","Could not remove geofence " + venueName + " (not found)");
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("YooBeeMonitGeofences", ParseJSON.toJson(values));
        editor.apply();

        GeofencingClient client = LocationServices.getGeofencingClient(context);
        // Also unregisters the name from the client, since a Background state may have registered
        // it earlier.
        client.removeGeofences(Arrays.asList(venueName))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void avoid) {}
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("YooBee-Monit","Could not remove geofence " + venueName + " from GeofencingClient");
                    }
                });
    }

    public static void removeGeofence(Context context, Long id) {
        // Builds the same name addGeofence uses, e.g. id 42 becomes "yooBee_venue_42".
        removeGeofence(context,"yooBee_venue_" + id);
    }

    public static void removeGeofences(Context context) {

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);
        pref.getString("YooBeeMonitGeofences", "[]");

        SharedPreferences.Editor editor = pref.edit();
        // Only the stored list is emptied. Fences already registered with the client stay until
        // removeAllGeofences runs on leaving Background, and since the stored list is then empty,
        // that method makes no request.
        editor.putString("YooBeeMonitGeofences", ParseJSON.toJson(new ArrayList<>()));
        editor.apply();
    }

    /**
     * Configure the receiver class that monitoring broadcasts are sent to.
     * @param context
     * @param receiver BroadcastReceiver class
     */
    public static void setBroadcastReceiver(Context context, Class<? extends BroadcastReceiver> receiver) {

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Only the class name is stored. broadcastAction combines it with this app's package to
        // address the receiver.
        editor.putString("YooBeeMonitIntent", receiver.getName());
        editor.commit();
    }

    /**
     * Enable or disable BLE scanning while monitoring in the background.
     */
    public static void setEnableBleScanning(Context context, boolean isEnabled) {

        // Runs before the flag is written, so if it throws, the stored flag stays unchanged.
        BleUtils.checkBleSupport(context);

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("YooBeeMonitUseBle", isEnabled);
        editor.commit();
    }

    public static boolean isBleScanningEnabled(Context context) {

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);
        // BLE scanning is off unless setEnableBleScanning(true) has been called.
        return pref.getBoolean("YooBeeMonitUseBle", false);
    }

    /**
     * Check the last known location against the stored geofences and, if enabled, poll via BLE.
     */
    public static void poll(Context context, PollingCallback callback) {
        // The location check and the BLE poll run independently. The callback can therefore fire
        // several times: once per stored geofence containing the last location, plus whatever the
        // BLE poll reports.
        checkLastLocation(context, callback);
        if (isBleScanningEnabled(context))
            BleUtils.pollBeacons(context, callback);
    }

    private static void checkLastLocation(Context context, PollingCallback callback) {

        Boolean permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!permission)
            return;

        // The list is loaded on the calling thread. The asynchronous listener below works on this
        // snapshot, so later changes are not seen.
        List<YooBeeGeofence> values = loadGeofences(context);
        if (values.isEmpty())
            return;

        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location lastLocation) {

                // The fused provider can return no cached location, e.g. right after boot. Then
                // nothing is reported.
                if (lastLocation == null)
                    return;

                Location venueLocation;

                for (YooBeeGeofence value : values) {

                    // The provider name is not used by distanceTo; only the coordinates matter.
                    venueLocation = new Location("");
                    venueLocation.setLongitude(value.longitude);
                    venueLocation.setLatitude(value.latitude);

                    // distanceTo returns meters, which are compared to the stored radius. E.g. 30
                    // m away with radius 50 calls the callback; 60 m does not.
                    if (lastLocation.distanceTo(venueLocation) <= value.radius) {
                        callback.onResult();
                    }
                }
            }
        });
    }

    private static void cacheAffiliations(Context context) {
        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);

        SimpleYooBeeConfiguration configuration = new SimpleYooBeeConfiguration();
        // The configuration is read from the same preferences file that holds the monitoring
        // state.
        configuration.setFromPreferences(pref);

        Affiliations.cacheAffiliationInfo(context, new AffiliationResponse() {
            @Override
            public void onNewUuidsReceived(Set<String> newUuids) {
                // The state is checked when the callback runs, not when the download started. If
                // monitoring was stopped or moved into a venue meanwhile, nothing restarts.
                if (getState(context) == State.Background)
                    startInBackground(context); // call again after retrieving new uuids
            }
        }, configuration);
    }

    public static int numberOfGeofences(Context context) {

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);
        List<YooBeeGeofence> values = (List<YooBeeGeofence>)ParseJSON.parseList(pref.getString("YooBeeMonitGeofences", "[]"), YooBeeGeofence.class);

        return values.size();
    }

    public static boolean isConfigured(Context context) {

        // Counts as configured if BLE scanning is enabled or at least one geofence is stored.
        boolean useBls = isBleScanningEnabled(context);
        if (useBls)
            return true;

        return !loadGeofences(context).isEmpty();
    }

    public static Boolean isStarted(Context context) {

        State state = getState(context);
        // Background, SearchVenue and FoundVenue all count as started.
        return state != State.Off;
    }

    /**
     * Get the YooBeeVenue that the user is currently in, if any.
     * @return venue or null
     */
    public synchronized static Venue getVenue(Context context) {

        Venue venue = null;

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);

        State state = State.values()[pref.getInt("YooBeeMonitState", 0)];

        if (state == State.FoundVenue) {

            // A stored value of 0, which is also the default when nothing was stored, means no
            // venue.
            Long venueId = pref.getLong("YooBeeMonitVenue", 0);

            if (venueId != 0) {

                SimpleYooBeeConfiguration configuration = new SimpleYooBeeConfiguration();
                configuration.setFromPreferences(pref);

                // Returns null when ModelCache has no identifiers for this id, so a valid id can
                // still yield no venue.
                ModelIdentifiers identifiers = ModelCache.loadIdentifiers(context, configuration, venueId);
                if (identifiers != null)
                    venue = identifiers.venue;
            }
        }

        return venue;
    }

    /**
     * Get the YooBeeVenue id that the user is currently in, if any.
     * @return id or null
     */
    public synchronized static Long getVenueId(Context context) {

        SharedPreferences pref = context.getSharedPreferences("YooBeeMonitPref", MODE_PRIVATE);

        State state = State.values()[pref.getInt("YooBeeMonitState", 0)];

        if (state == State.FoundVenue) {

            Long venueId = pref.getLong("YooBeeMonitVenue", 0);

            // Applies the same state and non-zero rules as getVenue but does not consult
            // ModelCache, so an id can be returned even when getVenue returns null.
            if (venueId != 0) {
                return venueId;
            }
        }

        return null;
    }
}

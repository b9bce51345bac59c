package com.ralberix.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.ralberix.android.model.Floor;
import com.ralberix.android.model.Geofence;
import com.ralberix.android.model.Venue;
import com.ralberix.android.webservice.ParseJSON;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tracks geofences that currently enclose the device and notifies any listeners who are
 * registered.
 */
public class GeofenceManager implements LifecycleObserver {
    public static class Event {
        private boolean entered;
        private Geofence geofence;

        private Event(boolean entered, Geofence geofence) {
            this.entered = entered;
            this.geofence = geofence;
        }

        public Geofence getGeofence() {
            return geofence;
        }

        public boolean isEntered() {
            return entered;
        }
    }

    private List<Geofence> activeFences = new ArrayList<>();
    private Context context;
    private List<Map.Entry<Lifecycle, GeofenceTransitionListener>> listeners = new ArrayList<>();
    private Class<?> intentClass = null;
    private Venue venue = null;
    private Map<Integer, Geofence> geofenceById = new HashMap<>();

    GeofenceManager(Context context) {
        this.context = context;
    }

    /**
     * Notifies all listeners that the given geofence has been entered.
     */
    private synchronized void notifyEntered(Geofence active) {
        for (Map.Entry<Lifecycle, GeofenceTransitionListener> l : listeners) {
            l.getValue().onGeofenceEntered(active);
        }
        broadcastTransition(active, true);
    }

    /**
     * Broadcasts an intent of the given entered/left status.
     */
    private void broadcastTransition(Geofence active, boolean isEntered) {
        if (intentClass == null) {
            return;
        }
        Intent intent = new Intent(context, intentClass);
        intent.putExtra("geofence-isentered", isEntered);
        intent.putExtra("geofence-id", ParseJSON.toJson(active));
        context.sendBroadcast(intent);
    }

    /**
     * Removes any active fences not present in the given set of IDs and returns the
     * geofences that have been removed.
     */
    private List<Geofence> removeInactive(int[] activeIDs) {
        List<Geofence> inactive = new ArrayList<>();
        if (activeIDs == null) {
            inactive.addAll(activeFences);
            activeFences.clear();
            return inactive;
        }
        Iterator<Geofence> iter = activeFences.iterator();
        while (iter.hasNext()) {
            Geofence f = iter.next();
            if (!containsId(activeIDs, f.getId())) {
                iter.remove();
                inactive.add(f);
            }
        }
        return inactive;
    }

    public static Event fromIntent(Intent intent) {
        if(intent.getExtras() != null && intent.getExtras().containsKey("geofence-isentered")) {
            boolean isEntered = intent.getBooleanExtra("geofence-isentered", true);
            String id_raw = intent.getStringExtra("geofence-id");
            return new Event(isEntered, ParseJSON.parseObject(id_raw, Geofence.class));
        } else {
            return null;
        }

    }

    /**
     * Notifies all listeners that the given geofence has been exited.
     */
    private synchronized void notifyLeft(Geofence inactive) {
        for (Map.Entry<Lifecycle, GeofenceTransitionListener> l : listeners) {
            l.getValue().onGeofenceLeft(inactive);
        }
        broadcastTransition(inactive, false);
    }

    /**
     * Returns an identifier for the given geofence suitable for logging statements.
     */
    private static String describe(Geofence evt) {
        String name = evt.getName();
        if (name == null) {
            name = "<no name>";
        }
        return name + " (id=" + evt.getId() + ")";
    }

    /**
     * Adds any new active fences to the set of active fences, and returns the geofences that are
     * entered.
     */
    private List<Geofence> activateFences(int[] activeIDs) {
        List<Geofence> entered = new ArrayList<>();
        if (activeIDs == null) {
            return entered;
        }
        for (int id : activeIDs) {
            Geofence evt = geofenceById.get(id);
            if (evt == null) {
                Log.w("geofence-app", "Active geofence id not in model: " + id);
            } else if (!activeFences.contains(evt)) {
                activeFences.add(evt);
                entered.add(evt);
            }
        }
        return entered;
    }

    /**
     * Adds a listener. If the given lifecycle is non-null the listener will be removed (making the
     * listener inactive) when the object it belongs to is destroyed.
     */
    public synchronized void addListener(Lifecycle lc, GeofenceTransitionListener l) {
        Map.Entry<Lifecycle, GeofenceTransitionListener> entry =
                new java.util.AbstractMap.SimpleEntry<>(lc, l);
        if (!listeners.contains(entry)) {
            listeners.add(entry);
        }
        if (lc != null) {
            lc.addObserver(this);
        }
    }

    /**
     * Sets the venue this manager handles geofences for, overriding any previous venue.
     */
    void setVenue(Venue venue) {
        activeFences.clear();
        geofenceById.clear();
        this.venue = venue;
        if (venue != null) {
            // Build the geofence map by ID.
            for (Floor floor : venue.getFloors()) {
                if (floor.getGeofences() == null) {
                    continue;
                }
                for (Geofence geofence : floor.getGeofences()) {
                    geofenceById.put(geofence.getId(), geofence);
                }
            }
        }
    }

    /**
     * Updates the set of active geofences to match the given set of IDs. Notifies any listeners of
     * detected transitions.
     */
    void updateActive(int[] active) {
        List<Geofence> left = removeInactive(active);
        List<Geofence> entered = activateFences(active);
        for (Geofence evt : entered) {
            notifyEntered(evt);
        }
        for (Geofence evt : left) {
            notifyLeft(evt);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public synchronized void onDestroy(LifecycleOwner owner) {
        Iterator<Map.Entry<Lifecycle, GeofenceTransitionListener>> iter = listeners.iterator();
        while (iter.hasNext()) {
            Map.Entry<Lifecycle, GeofenceTransitionListener> l = iter.next();
            if (owner.getLifecycle().equals(l.getKey())) {
                iter.remove();
            }
        }
        owner.getLifecycle().removeObserver(this);
    }

    /**
     * Removes the given listener.
     */
    public synchronized void removeListener(GeofenceTransitionListener l) {
        Iterator<Map.Entry<Lifecycle, GeofenceTransitionListener>> iter = listeners.iterator();
        while (iter.hasNext()) {
            Map.Entry<Lifecycle, GeofenceTransitionListener> entry = iter.next();
            GeofenceTransitionListener listener = entry.getValue();
            if (listener.equals(l)) {
                // Remove the listener.
                iter.remove();
            }
        }
    }

    /**
     * Returns true if the given array of geofence IDs contain a specific ID.
     */
    private static boolean containsId(int[] ids, int id) {
        if (ids == null) {
            return false;
        }
        for (int j : ids) {
            if (j == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an unmodifiable view of the active geofences.
     */
    public List<Geofence> getActiveFences() {
        return Collections.unmodifiableList(activeFences);
    }

    public void setGeofenceIntentListener(Class<?> intent) {
        intentClass = intent;
    }
}

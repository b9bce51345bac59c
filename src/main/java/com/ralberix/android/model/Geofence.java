package com.ralberix.android.model;

/**
 * Geofence on a floor plan, identified by the id the tracker reports.
 */
public class Geofence {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

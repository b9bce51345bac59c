package com.ralberix.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Vertical slice of a venue or facility
 */
public class Floor {

    /**
     * Code string identifying the floor. */
    private String code;

    /**
     * Name of the floor. */
    private String name;

    /**
     * Short label describing the floor.
     */
    private String shortLabel;

    /**
     * Floor ID */
    private long id;

    /**
     * Descriptive name of the facility, venue or building the vertical
     * level is associated with.
     */
    private String building;

    /**
     * Floor level's displacement with respect to the ground level.
     */
    private float elevation;

    /**
     * Set of beacon networks on a floor plan.
     */
    @SerializedName("beacons")
    private ArrayList<Anchor> anchors;

    /**
     * Set of images on a floor plan.
     */
    @SerializedName("floorplan-images")
    private ArrayList<Image> floorplanImages;

    /**
     * Set of floor plan geofences.
     */
    private ArrayList<Geofence> geofences;

    /**
     * Set of floor plan walls.
     */
    private ArrayList<Wall> walls;

    /**
     * Set of floor plan obstacles.
     */
    private ArrayList<Obstacle> obstacles;

    /**
     * Set of floor plan sections.
     */
    private ArrayList<Section> sections;

    /**
     * Instantiates a new default floor.
     */
    public Floor() {}

    /**
     * Gets floor code, falling back to the name.
     *
     * @return the code
     */
    public String getCode()
    {
        // Only null falls back to the name; an empty code is returned as it is. When both are
        // null, the result is null.
        if (code == null) {
            return name;
        }
        else {
            return code;
        }
    }

    /**
     * Gets anchors.
     *
     * @return the anchors
     */
    public ArrayList<Anchor> getAnchors() {
        // Read from the JSON key "beacons". Returns the stored list itself, or null when the key
        // is absent.
        return anchors;
    }

    /**
     * Gets building.
     *
     * @return the building
     */
    public String getBuilding()
    {
        return building;
    }

    /**
     * Gets elevation.
     *
     * @return the elevation
     */
    public float getElevation()
    {
        return elevation;
    }

    /**
     * Gets floorplanImages.
     *
     * @return the floorplanImages
     */
    public ArrayList<Image> getFloorplanImages() {
        // Read from the "floorplan-images" key; null when absent.
        return floorplanImages;
    }

    public ArrayList<Geofence> getGeofences() {
        return geofences;
    }

    /**
     * Get identifier
     *
     * @return the identifier
     */
    public long getId()
    {
        // Beacon.bind copies this value into the beacon's floorId.
        return id;
    }

    /**
     * Get obstacle structures
     *
     * @return obstacles
     */
    public ArrayList<Obstacle> getObstacles()
    {
        return obstacles;
    }

    /**
     * Gets sections.
     *
     * @return the section
     */
    public ArrayList<Section> getSection()
    {
        // Returns the sections list, which is null when the JSON has none.
        return sections;
    }

    /**
     * Gets short label.
     *
     * @return the short label
     */
    public String getShortLabel()
    {
        return shortLabel;
    }

    /**
     * Get wall structures
     *
     * @return walls
     */
    public ArrayList<Wall> getWalls()
    {
        return walls;
    }

    /**
     * To string.
     *
     * @return the string
     */
    public String toString()
    {
        // Uses the raw code field, so this can print "code null" even when getCode() returns the
        // name.
        return "Floor ID " + id + ", code " + code;
    }
}

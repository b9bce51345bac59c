package com.ralberix.android;

/**
 * A position in venue coordinates.
 */
public interface Position {
    /**
     * Indexed by the tracker's state number.
     */
    enum TrackerState {
        Tracking,
        Exited
    }

    double getX();

    double getY();

    double getAltitude();

    double getBearing();

    double getCompass();

    long getFloorId();

    double getQuality();

    double getSdX();

    double getSdY();

    long getTime();

    GpsPosition getGlobalPosition();

    TrackerState getTrackerState();
}

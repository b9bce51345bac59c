package com.ralberix.android;

public interface PositionListener {
    void positionUpdate(Position position, int[] geofenceIds);
}

package com.ralberix.android.monitoring;

import java.io.Serializable;

/**
 * Location that triggered a geofence, handed to VenueSearchService.
 */
class GpsCoordinate implements Serializable {
    double latitude;
    double longitude;
    float accuracy;
}

package com.ralberix.android;

/**
 * Where ServiceMain takes location fixes from. The ordinal is persisted under "gps-source".
 */
public enum GpsSource {
    None,
    GpsSatellite,
    GoogleServices
}

package com.ralberix.android;

public interface GpsPosition {
    double getLatitude();

    double getLongitude();

    double getAltitude();

    double getBearing();

    double getCompass();
}

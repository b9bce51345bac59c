package com.ralberix.android;

public interface YooBeeConfiguration {
    boolean allowUntrustedSSLCerts();

    boolean useSSL();

    String getApiURL();

    String getHubHost();

    int getHubPort();

    String getOAuthToken();

    int getMaxImageHeight();

    int getMaxImageWidth();

    GpsSource gpsSource();

    boolean gyroEnabled();

    boolean magnetoEnabled();

    boolean sensorLoggingEnabled();

    boolean standstillDetectionEnabled();

    boolean wheelEnabled();

    boolean wifiEnabled();
}

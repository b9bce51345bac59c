/*
 * Holds connection, sensor and GPS settings in memory behind YooBeeConfiguration, starting from
 * the constructor's defaults. saveToPreferences and setFromPreferences move most of these settings
 * to and from SharedPreferences under fixed string keys, and both methods must spell each key
 * alike. isConfigured reports whether the API URL, hub host and token needed to connect are
 * present.
 */
package com.ralberix.android;

import android.content.SharedPreferences;

import java.net.URI;

public class SimpleYooBeeConfiguration implements YooBeeConfiguration {
  private String hubHost;
  private String apiUrl;

  /**
   * Neither preference method reads or writes the image bounds or allowUntrustedSSLCerts. The
   * image bounds have no setter, so they stay 1024 by 768.
   */
  private int maxImageWidth = 1024;
  private int maxImageHeight = 768;

  private int hubPort;
  private boolean useSSL;
  private boolean allowUntrustedSSLCerts;

  private String oAuthToken;

  private boolean standstillDetectionEnabled;
  private boolean sensorLoggingEnabled;
  private boolean wifiEnabled;
  private boolean magnetoEnabled;
  private boolean gyroEnabled;
  private boolean wheelEnabled;
  private GpsSource gpsSource;
  private boolean keepAlive;
  private boolean geofence;

  public SimpleYooBeeConfiguration() {
    this.useSSL = true;
    this.allowUntrustedSSLCerts = false;
    this.hubPort = 5000;

    this.standstillDetectionEnabled = true;
    this.sensorLoggingEnabled = false;
    this.wifiEnabled = false;
    this.magnetoEnabled = true;
    this.gyroEnabled = true;
    this.wheelEnabled = false;
    this.gpsSource = GpsSource.None;
    this.keepAlive = true;
    this.geofence = false;
  }

  /**
   * False for null, for text that URI rejects, and for any scheme other than exactly lower-case
   * http or https, such as ftp.
   */
  private static boolean isHttpUrl(String url) {
    if (url == null) {
      return false;
    }

    try {
      URI uri = new URI(url);

      return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Null strings are skipped, which leaves any value already stored under that key. The port is
   * stored as a string and the GPS source as its enum ordinal, so reordering GpsSource changes
   * what stored ordinals mean. commit writes synchronously.
   */
  public void saveToPreferences(SharedPreferences preferences) {
    SharedPreferences.Editor editor = preferences.edit();

    if (apiUrl != null) {
      editor.putString("api-url", apiUrl);
    }

    if (oAuthToken != null) {
      editor.putString("token", oAuthToken);
    }

    editor.putBoolean("enableSSL", useSSL);

    if (hubHost != null) {
      editor.putString("host", hubHost);
    }

    editor.putString("port", String.valueOf(hubPort));

    editor.putBoolean("standstill-detection-enabled", standstillDetectionEnabled);
    editor.putBoolean("sensor-logging-enabled", sensorLoggingEnabled);
    editor.putBoolean("wifi-enabled", wifiEnabled);
    editor.putBoolean("magneto-enabled", magnetoEnabled);
    editor.putBoolean("gyro-enabled", gyroEnabled);
    editor.putBoolean("wheel-enabled", wheelEnabled);

    if (gpsSource != null) {
      editor.putInt("gps-source", gpsSource.ordinal());
    }

    editor.commit();
  }

  /**
   * Each value falls back to a default when its key is absent, and some defaults differ from the
   * constructor's. useSSL becomes false, and host, token and API URL become empty strings, which
   * makes isConfigured false.
   */
  public void setFromPreferences(SharedPreferences sharedPreferences) {
    hubHost = sharedPreferences.getString("host", "");

    // An empty or non-numeric port string, as when no port was stored, throws
    // NumberFormatException and yields 5000.
    try {
      hubPort = Integer.valueOf(sharedPreferences.getString("port", ""));
    } catch (NumberFormatException e) {
      hubPort = 5000;
    }

    oAuthToken = sharedPreferences.getString("token", "");

    useSSL = sharedPreferences.getBoolean("enableSSL", false);
    apiUrl = sharedPreferences.getString("api-url", "");

    standstillDetectionEnabled = sharedPreferences.getBoolean("standstill-detection-enabled", true);
    sensorLoggingEnabled = sharedPreferences.getBoolean("sensor-logging-enabled", false);
    wifiEnabled = sharedPreferences.getBoolean("wifi-enabled", false);
    magnetoEnabled = sharedPreferences.getBoolean("magneto-enabled", true);
    gyroEnabled = sharedPreferences.getBoolean("gyro-enabled", true);
    wheelEnabled = sharedPreferences.getBoolean("wheel-enabled", false);

    // An ordinal outside GpsSource's range leaves gpsSource unchanged.
    int gpsSourceOrdinal = sharedPreferences.getInt("gps-source", 0);
    if (gpsSourceOrdinal >= 0 && gpsSourceOrdinal < GpsSource.values().length) {
      gpsSource = GpsSource.values()[gpsSourceOrdinal];
    }

    // When no gps-source is stored, gps-enabled (default true) decides the source as
    // GpsSatellite or None.
    if (!sharedPreferences.contains("gps-source")) {
      setGPSEnabled(sharedPreferences.getBoolean("gps-enabled", true));
    }

    // These two keys are only read here; saveToPreferences does not write them.
    keepAlive = sharedPreferences.getBoolean("keepAlive", true);
    geofence = sharedPreferences.getBoolean("geofenceNot", false);

    String.valueOf(sharedPreferences.getBoolean("gps-enabled", false));
  }

  @Override
  public boolean allowUntrustedSSLCerts() {
    return allowUntrustedSSLCerts;
  }

  @Override
  public String getApiURL() {
    return apiUrl;
  }

  /**
   * True for every source except None.
   */
  public boolean getGpsEnabled() {
    return gpsSource != GpsSource.None;
  }

  public GpsSource getGpsSource() {
    return gpsSource;
  }

  @Override
  public String getHubHost() {
    return hubHost;
  }

  @Override
  public int getHubPort() {
    return hubPort;
  }

  @Override
  public int getMaxImageHeight() {
    return maxImageHeight;
  }

  @Override
  public int getMaxImageWidth() {
    return maxImageWidth;
  }

  @Override
  public String getOAuthToken() {
    return oAuthToken;
  }

  @Override
  public GpsSource gpsSource() {
    return gpsSource;
  }

  @Override
  public boolean gyroEnabled() {
    return gyroEnabled;
  }

  /**
   * Requires an http or https API URL plus a non-empty hub host and token; the port and the SSL
   * flag are not checked.
   */
  public boolean isConfigured() {
    return isHttpUrl(apiUrl) && hubHost != null && !hubHost.isEmpty()
        && oAuthToken != null && !oAuthToken.isEmpty();
  }

  public boolean isGeofence() {
    return geofence;
  }

  public boolean isKeepAlive() {
    return keepAlive;
  }

  @Override
  public boolean magnetoEnabled() {
    return magnetoEnabled;
  }

  @Override
  public boolean sensorLoggingEnabled() {
    return sensorLoggingEnabled;
  }

  public void setAllowUntrustedSSLCerts(boolean allowUntrustedSSLCerts) {
    this.allowUntrustedSSLCerts = allowUntrustedSSLCerts;
  }

  public void setApiURL(String url) {
    apiUrl = url;
  }

  /**
   * Maps the flag to GpsSatellite or None, so any other source chosen earlier is replaced.
   */
  public void setGPSEnabled(boolean gpsEnabled) {
    this.gpsSource = gpsEnabled ? GpsSource.GpsSatellite : GpsSource.None;
  }

  public void setGeofence(boolean geofence) {
    this.geofence = geofence;
  }

  public void setGpsSource(GpsSource gpsSource) {
    this.gpsSource = gpsSource;
  }

  public void setGyroEnabled(boolean gyroEnabled) {
    this.gyroEnabled = gyroEnabled;
  }

  public void setHubHost(String host) {
    hubHost = host;
  }

  public void setHubPort(int port) {
    hubPort = port;
  }

  public void setKeepAlive(boolean keepAlive) {
    this.keepAlive = keepAlive;
  }

  public void setMagnetoEnabled(boolean magnetoEnabled) {
    this.magnetoEnabled = magnetoEnabled;
  }

  public void setSensorLoggingEnabled(boolean enableSensorLogging) {
    this.sensorLoggingEnabled = enableSensorLogging;
  }

  public void setStandstillDetectionEnabled(boolean standstillDetectionEnabled) {
    this.standstillDetectionEnabled = standstillDetectionEnabled;
  }

  public void setUseSSL(boolean useSSL) {
    this.useSSL = useSSL;
  }

  public void setWheelEnabled(boolean wheelEnabled) {
    this.wheelEnabled = wheelEnabled;
  }

  public void setWifiEnabled(boolean wifiEnabled) {
    this.wifiEnabled = wifiEnabled;
  }

  public void setoAuthToken(String token) {
    this.oAuthToken = token;
  }

  @Override
  public boolean standstillDetectionEnabled() {
    return standstillDetectionEnabled;
  }

  @Override
  public boolean useSSL() {
    return useSSL;
  }

  @Override
  public boolean wheelEnabled() {
    return wheelEnabled;
  }

  @Override
  public boolean wifiEnabled() {
    return wifiEnabled;
  }
}

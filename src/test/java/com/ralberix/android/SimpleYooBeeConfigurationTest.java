package com.ralberix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleYooBeeConfigurationTest {
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("yoobee", Context.MODE_PRIVATE);

    @Test
    public void savedSettingsAreRestored() {
        SimpleYooBeeConfiguration saved = new SimpleYooBeeConfiguration();
        saved.setApiURL("http://127.0.0.1:8080");
        saved.setoAuthToken("token");
        saved.setHubHost("127.0.0.1");
        saved.setHubPort(7000);
        saved.setUseSSL(true);
        saved.setWifiEnabled(true);
        saved.setGyroEnabled(false);
        saved.setGpsSource(GpsSource.GoogleServices);
        saved.saveToPreferences(prefs);

        SimpleYooBeeConfiguration restored = new SimpleYooBeeConfiguration();
        restored.setUseSSL(false);
        restored.setFromPreferences(prefs);

        assertEquals("http://127.0.0.1:8080", restored.getApiURL());
        assertEquals("token", restored.getOAuthToken());
        assertEquals("127.0.0.1", restored.getHubHost());
        assertEquals(7000, restored.getHubPort());
        assertTrue(restored.useSSL());
        assertTrue(restored.wifiEnabled());
        assertFalse(restored.gyroEnabled());
        assertTrue(restored.isConfigured());
        // The saved GPS source and standstill detection (on by default) come back.
        assertEquals(GpsSource.GoogleServices, restored.gpsSource());
        assertTrue(restored.standstillDetectionEnabled());
    }

    @Test
    public void missingOrBadValuesRestoreAnUnconfiguredDefault() {
        prefs.edit().putString("port", "50x").putBoolean("gps-enabled", false).commit();

        SimpleYooBeeConfiguration restored = new SimpleYooBeeConfiguration();
        restored.setFromPreferences(prefs);

        assertEquals(5000, restored.getHubPort());
        assertFalse(restored.useSSL());
        assertEquals(GpsSource.None, restored.gpsSource());
        assertFalse(restored.isConfigured());
        restored.setHubHost("127.0.0.1");
        restored.setoAuthToken("token");
        restored.setApiURL("ftp://127.0.0.1");
        assertFalse(restored.isConfigured());
    }
}

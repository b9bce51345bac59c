package se.drarezo.pager.geolocation

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.NullBxoLog

/**
 * Geolocation: while enableGeolocation is set, the device's fixes become the last location
 * PositionReporter sends; turning it off stops them.
 */
@RunWith(RobolectricTestRunner::class)
class GeolocationServiceTest {
    private val application = RuntimeEnvironment.getApplication()
    private val locationManager = application.getSystemService(LocationManager::class.java)

    private fun fix(latitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        longitude = 18.06
        accuracy = 5f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    @Test
    fun keepsTheLastFixWhileEnabled() {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val prefs = PreferenceManager.getDefaultSharedPreferences(application)
        prefs.edit().putBoolean("enableGeolocation", true).commit()
        val settingsMonitor = SettingsMonitor(application, NullBxoLog())
        val service = GeolocationService(application, settingsMonitor, NullBxoLog())

        service.start()
        shadowOf(locationManager).simulateLocation(fix(59.33))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(59.33, service.lastLocation!!.latitude, 1e-9)

        prefs.edit().putBoolean("enableGeolocation", false).commit()
        settingsMonitor.changedKey("enableGeolocation")
        settingsMonitor.notifyUsers()
        shadowOf(locationManager).simulateLocation(fix(57.70))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(59.33, service.lastLocation!!.latitude, 1e-9)
    }
}

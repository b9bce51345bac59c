/*
 * Switches location tracking on and off to follow the enableGeolocation preference, and keeps the
 * most recent fix in lastLocation. start registers applyPreferences with SettingsMonitor for that
 * key. When the key is true, applyPreferences builds a continuously tracking LocationManager that
 * uses Google Play Services without asking for the settings dialog, with default providers
 * configured as well. It then requests a location, and the listener copies each fix into
 * lastLocation. When the key is false, or when stop is called, the manager is cancelled; stop also
 * releases the preference registration.
 */
package se.drarezo.pager.geolocation

import android.app.Application
import android.content.SharedPreferences
import android.location.Location
import android.os.Bundle
import com.yayandroid.locationmanager.LocationManager
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration
import com.yayandroid.locationmanager.configuration.LocationConfiguration
import com.yayandroid.locationmanager.listener.LocationListener
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog

/**
 * Geolocation controller
 */
@Singleton
class GeolocationService @Inject constructor(private val application: Application, val settingsMonitor: SettingsMonitor, private val bxoLog: IBxoLog): IStartable {

    private val tag = "Geolocation"

    /**
     * Handle returned by usePrefs in start and passed back to release in stop; it is null until
     * start runs.
     */
    var prefsUser: Any? = null
    private var locationManager: LocationManager? = null

    var lastLocation: Location? = null

    private val locationListener = object : LocationListener {

        override fun onLocationChanged(location: Location?) {
            // Copying the fix keeps lastLocation independent of the object the library passed in;
            // a null location throws here.
            lastLocation = Location(location!!)
            bxoLog.log(3, tag, location.toString())
        }

        override fun onLocationFailed(type: Int) {
            bxoLog.log(5, tag, "Location failed: $type.")
        }

        override fun onPermissionGranted(alreadyHadPermission: Boolean) {
            bxoLog.log(2, tag, "Permission granted.")
        }

        override fun onProcessTypeChanged(processType: Int) {
            bxoLog.log(2, tag, "Process type = $processType")
        }

        override fun onProviderDisabled(provider: String?) {
            bxoLog.log(2, tag, "Provider disabled: $provider.")
        }

        override fun onProviderEnabled(provider: String?) {
            bxoLog.log(2, tag, "Provider enabled: $provider.")
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            bxoLog.log(2, tag, "Status changed: $provider, $status")
        }
    }

    override fun stop() {
        settingsMonitor.release(prefsUser)
        // The safe call does nothing if geolocation was never enabled.
        locationManager?.cancel()
    }

    override val priority: StartPriority get() {
        return StartPriority.Normal
    }

    private fun applyPreferences(prefs: SharedPreferences) {
        // Tracking stays off unless the preference is explicitly set to true.
        if(prefs.getBoolean("enableGeolocation", false)) {
            val config = LocationConfiguration.Builder()
                .keepTracking(true)
                .useGooglePlayServices(GooglePlayServicesConfiguration.Builder()
                    .askForSettingsApi(false)
                    .build()
                )
                .useDefaultProviders(DefaultProviderConfiguration.Builder()
                    .setWaitPeriod(2, (1000 * 60 * 2).toLong()) // 2 minutes
                    .build()
                )
                .build()

            LocationManager.enableLog(true)
            // A new manager is assigned each time the preference reads true, and get() starts the
            // location request at once.
            locationManager = LocationManager.Builder(application)
                .configuration(config)
                .notify(locationListener)
                .build()
                .apply {
                    get()
                }

        } else {
            // Does nothing if no manager was built yet.
            locationManager?.cancel()
        }
    }

    override fun start() {

        // Keep monitoring preferences; the returned user is released in stop()
        prefsUser = settingsMonitor.usePrefs(arrayOf(
            "enableGeolocation"
        ), this::applyPreferences)
    }
}

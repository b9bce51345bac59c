/*
 * Listens for battery broadcasts once started, logs each reading, forwards it to
 * DeviceInfoReporter and tells AutoLogoutService when a charger gets connected. start registers
 * the receiver and stop unregisters it, while pluggedIn makes the charger notice fire once per
 * plug-in rather than on every broadcast.
 */
package se.drarezo.pager.client

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.login.AutoLogoutService
import se.drarezo.utils.logging.IBxoLog

@Singleton
class BatteryMonitor @Inject constructor(
    val context: Application,
    val log: IBxoLog,
    val deviceInfoReporter: DeviceInfoReporter,
    val autoLogoutService: AutoLogoutService
) : IStartable {
    private val tag = "BatteryMonitor"

    /**
     * True after a plug-in has been reported; reset by any broadcast showing no power source.
     */
    private var pluggedIn = false

    private val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Extras missing from the intent come through as -1, or unknown status, and are still
            // forwarded.
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            val temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)
            val voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1)
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN)

            log.log(Log.DEBUG, tag, "Battery level is $level/$scale, temp is $temp, voltage is $voltage, status is ${describeStatus(status)}")
            deviceInfoReporter.reportBatteryStatus(voltage, level, scale, temp, mapStatusCode(status))

            val pluggedStatus = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            // EXTRA_PLUGGED is 0 on battery and positive for any power source; -1 from a missing
            // extra counts as unplugged. Example: two charging broadcasts in a row call
            // onPluggedInToCharger only for the first.
            if (pluggedStatus > 0) {
                if (!pluggedIn) {
                    autoLogoutService.onPluggedInToCharger()
                    pluggedIn = true
                }
            } else {
                pluggedIn = false
            }
        }
    }

    /**
     * Converts platform status constants to the numeric codes sent in reports; any unlisted value
     * maps to 0.
     */
    private fun mapStatusCode(status: Int): Int = when (status) {
        BatteryManager.BATTERY_STATUS_CHARGING -> 2
        BatteryManager.BATTERY_STATUS_DISCHARGING -> 1
        BatteryManager.BATTERY_STATUS_NOT_CHARGING -> 3
        BatteryManager.BATTERY_STATUS_FULL -> 4
        else -> 0
    }

    private fun describeStatus(status: Int): String = when (status) {
        BatteryManager.BATTERY_STATUS_CHARGING -> "Charging"
        BatteryManager.BATTERY_STATUS_DISCHARGING -> "Discharging"
        BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "Not Charging"
        BatteryManager.BATTERY_STATUS_FULL -> "Full"
        else -> "Unknown"
    }

    override fun start() {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // ACTION_BATTERY_CHANGED is sticky, so registering also delivers the latest battery state
        // right away.
        context.registerReceiver(batteryReceiver, filter)
    }

    override fun stop() {
        try {
            // Unregistering a receiver that is not registered throws, e.g. when stop runs without
            // start; the error is only recorded.
            context.unregisterReceiver(batteryReceiver)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override val priority: StartPriority get() {
        return StartPriority.Low
    }
}

/*
 * Starts PagerService after the device finishes booting, but only when the autostart preference is
 * set. Dependencies are injected inside onReceive from the application's component, and then the
 * preference is read. The service is started as a foreground service on API 26 and later, or as a
 * plain service before that.
 */
package se.drarezo.pager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import javax.inject.Inject
import se.drarezo.pager.client.PagerService
import se.drarezo.utils.logging.IBxoLog

class BootBroadcastReceiver : BroadcastReceiver() {
    private val logTag = "BootReceiver"

    @Inject
    lateinit var prefs: SharedPreferences

    @Inject
    lateinit var bxoLog: IBxoLog

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored, with no injection and no logging.
        if (intent.action == "android.intent.action.BOOT_COMPLETED") {
            // Inject dependencies
            (context.applicationContext as PagerApplication).component().inject(this)
            bxoLog.log(Log.DEBUG,
                logTag,
                "Boot event received.")

            // A missing key reads as false, so autostart is off by default.
            if (prefs.getBoolean("autostart", false)) {
                val serviceIntent = Intent(context, PagerService::class.java)

                // On Android 8 and up we need to start a foreground service
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Start the service
                    bxoLog.log(
                        Log.DEBUG,
                        logTag,
                        "Starting foreground service."
                    )
                    context.startForegroundService(serviceIntent)
                } else {
                    bxoLog.log(
                        Log.DEBUG,
                        logTag,
                        "Starting service."
                    )
                    context.startService(serviceIntent)
                }
            } else {
                bxoLog.log(Log.DEBUG,
                    logTag,
                    "Pager autostart not enabled.")
            }
        }
    }
}

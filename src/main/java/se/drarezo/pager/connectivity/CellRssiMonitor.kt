/*
 * Polls the primary SIM's cell info every three seconds on the main looper and tells
 * SubscriptionSwitchingService when signal is lost, low or back above normal. start subscribes to
 * the two threshold prefs and schedules requestTask. requestTask asks the service for cell info
 * through cellInfoCallback. The callback evaluates the strongest cell and schedules the next poll,
 * so the loop only continues while responses arrive. When a request cannot be made, rescheduleTask
 * retries after a minute, and stop cancels pending runnables and sets stopped so late callbacks do
 * not restart the loop.
 */
package se.drarezo.pager.connectivity

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.CellInfo
import android.telephony.CellInfoLte
import android.telephony.TelephonyManager
import android.util.Log
import androidx.annotation.RequiresApi
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog

class CellRssiMonitor(private val bxoLog: IBxoLog,
                      private val subscriptionSwitchingService: SubscriptionSwitchingService,
                      private val settingsMonitor: SettingsMonitor) {
    private val tag = "CellRssiMonitor"

    /**
     * Handle returned by usePrefs; null until start runs, and handed back to release in stop.
     */
    private var prefsSubscription: Any? = null
    /**
     * These field values apply only until the prefs callback in start runs; with missing prefs
     * that callback gives -100 and -90.
     */
    private var lowThreshold: Int = -100
    private var normalThreshold: Int = -95

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Checked by requestTask and scheduleCellPoll so a cell info response arriving after stop does
     * not re-arm the loop.
     */
    private var stopped: Boolean = false
    /**
     * Latch that makes switchToSecondary run once per low-signal episode; any reading that is not
     * part of a low pair clears it.
     */
    private var lowSignalActive: Boolean = false
    /**
     * Previous reading; starting at 0 means the first reading alone never counts as low. With low
     * = -100, readings of -105 then -103 switch only on the second call.
     */
    private var lastDbm: Int = 0

    /**
     * Called when the callback gets an empty list; switches at once without the two-reading rule
     * and leaves lastDbm untouched.
     */
    private fun handleNoSignal()
    {
        if(!lowSignalActive)
        {
            lowSignalActive = true
            bxoLog.log(Log.DEBUG, tag, "No signal detected for the primary SIM")
            subscriptionSwitchingService.switchToSecondary()
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun handleSignalStrength(cell: CellInfo) {
        if(cell.cellSignalStrength.dbm < lowThreshold && lastDbm < lowThreshold)
        {
            // Both the latest and the previous RSSI value must be below the low threshold
            if(!lowSignalActive)
            {
                lowSignalActive = true
                bxoLog.log(Log.DEBUG, tag, "Signal strength is low: ${cell.cellIdentity} ${cell.cellConnectionStatus} ${cell.cellSignalStrength.dbm}")
                subscriptionSwitchingService.switchToSecondary()
            }

            subscriptionSwitchingService.isPrimarySimSignalAboveThreshold = false
        }
        else {
            if (lowSignalActive) {
                bxoLog.log(
                    Log.VERBOSE,
                    tag,
                    "Signal strength no longer below low threshold: ${cell.cellIdentity} ${cell.cellConnectionStatus} ${cell.cellSignalStrength.dbm}"
                )
            }
            // Clearing here lets a later low pair switch to the secondary SIM again.
            lowSignalActive = false

            // Readings between the thresholds, e.g. -97 with -100/-95, leave
            // isPrimarySimSignalAboveThreshold unchanged, which gives hysteresis; exactly -95 also
            // does not count as above.
            if (cell.cellSignalStrength.dbm > normalThreshold) {
                if (!subscriptionSwitchingService.isPrimarySimSignalAboveThreshold) {
                    bxoLog.log(
                        Log.DEBUG,
                        tag,
                        "Signal strength above high threshold: ${cell.cellIdentity} ${cell.cellConnectionStatus} ${cell.cellSignalStrength.dbm}"
                    )
                }
                subscriptionSwitchingService.isPrimarySimSignalAboveThreshold = true
            }
        }
        // Stored after the checks so the next call compares against this reading.
        lastDbm = cell.cellSignalStrength.dbm
    }

    private val cellInfoCallback = object : TelephonyManager.CellInfoCallback() {
        override fun onCellInfo(cellInfo: MutableList<CellInfo>) {
            // Pick the cell with the strongest LTE signal, non-LTE cells count as -200 dBm
            val cellInfo = cellInfo.maxByOrNull { (it as? CellInfoLte)?.cellSignalStrength?.dbm ?: -200 }
            if(cellInfo != null)
            {
                handleSignalStrength(cellInfo)
            }
            else
            {
                handleNoSignal()
            }
            // Rescheduling after each response makes polls three seconds after the previous
            // answer, not at a fixed rate.
            scheduleCellPoll()
        }
    }

    private val requestTask = Runnable {
        if (!stopped) {
            // On API 29 and below nothing is requested or rescheduled, so polling ends here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Short-circuit: no request is made while switching is disabled or impossible. The
                // retry posts rescheduleTask, which waits another 3 s, so the next request comes
                // about 63 s later.
                if(!subscriptionSwitchingService.isSimSwitchEnabledAndPossible() ||
                    !subscriptionSwitchingService.requestCellInfoForPrimarySim(cellInfoCallback)) {
                    // Could not request cell info, retry after a minute
                    handler.postDelayed(rescheduleTask, 60 * 1000)
                }
            }
        }
    }

    private fun scheduleCellPoll() {
        if (!stopped) {
            // Schedule the next check
            val intervalMs: Long = 3000
            handler.postDelayed(requestTask, intervalMs)
        }
    }

    /**
     * A separate Runnable so stop can remove it by identity.
     */
    private val rescheduleTask = Runnable {
        scheduleCellPoll()
    }

    fun start() {
        prefsSubscription = settingsMonitor.usePrefs(arrayOf("simLowThreshold", "simNormalThreshold")) { prefs ->
            lowThreshold = -kotlin.math.abs(prefs.getInt("simLowThreshold", 100))
            normalThreshold = -kotlin.math.abs(prefs.getInt("simNormalThreshold", 90))
            bxoLog.log(Log.DEBUG, tag, "Using RSSI thresholds low = $lowThreshold, normal = $normalThreshold")
        }

        // Reset before scheduling so the monitor can be restarted after stop.
        stopped = false
        scheduleCellPoll()
    }

    fun stop() {
        settingsMonitor.release(prefsSubscription)
        stopped = true
        // Only pending runnables are removed; a response already requested still arrives, and
        // scheduleCellPoll then sees stopped and does nothing.
        handler.removeCallbacks(requestTask)
        handler.removeCallbacks(rescheduleTask)
    }
}

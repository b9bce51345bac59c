/*
 * Sends LOC_REPORT calls over an RpcClient scope from a repeating scheduler callback, carrying the
 * filtered beacons currently seen and the last geolocation fix. Settings watched from start set
 * the interval and decide whether reporting runs; it runs while BLE scanning or geolocation is
 * enabled. The rpcScope field also serves as the running flag: startReporting creates it before
 * scheduling the callback, and stopReporting destroys it after unscheduling. With a beacon in
 * range, a report is sent only when the discriminator allows it for the closest beacon, and the
 * notification text is updated too. With no beacon in range, a report is sent on every run.
 */
package se.drarezo.pager.client

import android.location.Location
import android.os.SystemClock
import android.util.Log
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.beacons.BeaconDatabase
import se.drarezo.pager.beacons.BeaconInfo
import se.drarezo.pager.beacons.BeaconMonitor
import se.drarezo.pager.beacons.BeaconReportingDiscriminator
import se.drarezo.pager.geolocation.GeolocationService
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.json.jsonObject
import se.drarezo.utils.json.toJsonArray
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

/**
 * Periodically reports the beacons currently seen, and the last known location.
 */
@Singleton
class PositionReporter @Inject constructor(
    private val beaconDatabase: BeaconDatabase,
    private val beaconMonitor: BeaconMonitor,
    private val rpcClient: RpcClient,
    private val scheduler: ISchedulerService,
    private val settingsMonitor: SettingsMonitor,
    private val log: IBxoLog,
    private val geolocationService: GeolocationService,
    private val notificationBarHandler: NotificationBarHandler
): IStartable {
    /**
     * Used through shouldReport and hasReported to limit how often the closest beacon triggers a
     * report.
     */
    private val beaconReportingDiscriminator = BeaconReportingDiscriminator()
    private val TAG = "PositionReporter"
    /**
     * Report interval in milliseconds: 60000 until the settings callback in start replaces it from
     * locationReportInterval.
     */
    private var reportIntervalMs = 1000L * 60

    private var rpcScope: RpcClient.RpcScope? = null
    private var prefsHandle: Any? = null
    private var bleEnabled = false
    private var geolocationEnabled = false

    private val reporter = object: ISchedulerService.Callback {
        override fun getTag(): String = TAG

        override fun schedulerCallback(): Long {
            // Only beacons known to the beacon database are considered.
            val currentBeaconsFiltered = beaconMonitor.getCurrentBeaconsFiltered { info -> beaconDatabase.hasBeacon(info.id) }

            val closestBeacon = if(currentBeaconsFiltered.isNotEmpty()) {
                var closest:BeaconInfo = currentBeaconsFiltered[0]

                // Linear scan for the smallest distance. The strict comparison keeps the earlier
                // beacon on ties, so distances 3.0, 1.5, 1.5 pick index 1. For a single beacon the
                // range 1..0 is empty.
                for (i in 1..currentBeaconsFiltered.lastIndex) {
                    if (closest.distance > currentBeaconsFiltered[i].distance)
                        closest = currentBeaconsFiltered[i]
                }
                closest
            } else {
                null
            }

            closestBeacon?.run {
                // The run block yields Unit even when shouldReport is false. So the empty-list
                // branch below is reached only when no beacon is seen, and a throttled closest
                // beacon sends nothing this round.
                if(beaconReportingDiscriminator.shouldReport(closestBeacon.id, reportIntervalMs)) {
                    beaconReportingDiscriminator.hasReported(closestBeacon.id)
                    sendReport(currentBeaconsFiltered, geolocationService.lastLocation)
                    updateNotification(closestBeacon)
                }
            } ?: run {
                // No beacons currently seen. Still, report it.
                sendReport(emptyArray(), geolocationService.lastLocation)
            }

            // The interval is read again on each run, so the value handed back to the scheduler
            // follows the latest setting.
            return reportIntervalMs
        }

    }

    private fun startReporting() {
        // A non-null scope means reporting is already running, so repeated settings callbacks do
        // not schedule a second callback.
        if(rpcScope != null) {
            return
        }

        rpcScope = rpcClient.createScope()

        // The first run uses a fixed delay of 10000 rather than reportIntervalMs.
        scheduler.scheduleAsync(reporter, 10000)
    }

    private fun sendReport(beaconInfos: Array<BeaconInfo>, location: Location?) {
        try {
            log.log(Log.DEBUG, TAG, location.toString())

            // absoluteNow is wall-clock time in UTC milliseconds, the same basis as Location.time,
            // so their difference is the age of the fix.
            val now = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val absoluteNow = now.timeInMillis


            val json = jsonObject {
                // time is elapsedRealtime, milliseconds since boot, the same clock the location
                // timeStamp is converted to below, so the two values can be compared.
                to("time", SystemClock.elapsedRealtime())
                to(
                    "beacons", toJsonArray(beaconInfos.map {
                        jsonObject {
                            to("id", it.id)
                            to("lastSeen", it.lastSeen)
                            to("distance", it.distance)
                        }
                    })
                )

                location?.run {
                    to("location", jsonObject {
                        to("longitude", location.longitude)
                        to("latitude", location.latitude)

                        // Age of the fix subtracted from the current elapsedRealtime.
                        val calculatedTimestamp = SystemClock.elapsedRealtime() - (absoluteNow - location.time)
                        // With absoluteNow 1,000,000, location.time 990,000 and elapsedRealtime
                        // 500,000, timeStamp is 490,000.
                        to("timeStamp", calculatedTimestamp)
                        to("accuracy", location.accuracy)
                    })
                }

            }

            // rpcScope is set here because the callback is scheduled only after the scope is
            // created and is unscheduled before the scope is cleared. Replies, errors and status
            // changes are all ignored, so a failed report is not retried.
            rpcScope!!.callRpc("LOC_REPORT", json.toString(), object : RpcClient.RpcReplyListener {
                override fun statusUpdated(isWaitingForConnection: Boolean, isCallSent: Boolean) {
                }

                override fun replyReceived(data: JSONObject) {
                }

                override fun errorOccurred() {
                }
            })
        } catch (e: JSONException) {
            // Only JSON building errors are caught and logged, and the report for this run is
            // dropped.
            log.log(Log.WARN, TAG, "Failed to report seen beacons. " + e.message)
        }
    }


    private fun stopReporting() {
        if(rpcScope == null)
            return

        // Unscheduling before destroying the scope keeps the callback from calling into a
        // destroyed or null scope.
        scheduler.unschedule(reporter)
        rpcScope!!.destroy()
        rpcScope = null
    }

    private fun updateNotification(closestBeacon: BeaconInfo) {
        // The notification text is changed only while BLE scanning is enabled.
        if(!bleEnabled) return

        val beaconConfig = beaconDatabase.findBeacon(closestBeacon.id)
        // The configured position name is shown when the database has an entry for the beacon;
        // otherwise the raw beacon id is shown.
        val closestName = beaconConfig?.position ?: closestBeacon.id

        notificationBarHandler.updateLocationNotificationText(closestName)
    }

    override fun stop() {
        // The settings listener is released before reporting stops.
        settingsMonitor.release(prefsHandle)
        stopReporting()
    }

    override val priority = StartPriority.Normal

    override fun start() {
        prefsHandle = settingsMonitor.usePrefs(arrayOf("enableBleScanner", "enableGeolocation", "locationReportInterval")) {
            bleEnabled = it.getBoolean("enableBleScanner", false)
            geolocationEnabled = it.getBoolean("enableGeolocation", false)

            // The setting is in seconds and clamped to at least 10: a value of 5 gives 10000 ms,
            // and the default 60 gives 60000 ms.
            val locationReportInterval = it.getInt("locationReportInterval", 60)
            val intervalSeconds =
                if(locationReportInterval < 10) 10
                else locationReportInterval

            reportIntervalMs = intervalSeconds * 1000L

            // Turning both features off stops reporting and destroys the scope. Turning either one
            // on starts reporting unless it is already running.
            if(bleEnabled || geolocationEnabled) startReporting() else stopReporting()
        }
    }

}

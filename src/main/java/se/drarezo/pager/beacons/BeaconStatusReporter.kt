/*
 * Collects sightings of beacons known to BeaconDatabase and sends them in batches over RPC while
 * the "enableBleScanner" preference is on. start subscribes to that preference. Turning it on
 * creates an RPC scope and schedules reportTask with an initial delay of one minute; each run
 * returns two minutes. Turning it off unschedules the task and destroys the scope.
 * reportBeaconSeen and drainSeenBeacons both lock this instance, so sightings recorded while a
 * report is being built go into the next batch.
 */
package se.drarezo.pager.beacons

import android.os.SystemClock
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.round
import org.json.JSONException
import org.json.JSONObject
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.client.RpcClient
import se.drarezo.utils.android.PrefsMonitor
import se.drarezo.utils.json.jsonObject
import se.drarezo.utils.json.toJsonArray
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

@Singleton
class BeaconStatusReporter @Inject constructor(private val rpcClient: RpcClient,
                                               private val scheduler: ISchedulerService,
                                               private val prefsMonitor: PrefsMonitor,
                                               private val log: IBxoLog,
                                               private val beaconDatabase: BeaconDatabase) : IStartable
{
    private var prefsListener: Any? = null
    private var rpcScope: RpcClient.RpcScope? = null
    // Keyed by beacon id, so only the latest BeaconInfo per beacon is kept within one period.
    private val seenBeacons = HashMap<String, BeaconInfo>()

    @Synchronized
    private fun drainSeenBeacons(): Array<BeaconInfo> {
        // The values are copied and cleared under the lock, so the report owns its array and the
        // map starts empty for the next period.
        val result = seenBeacons.values.toTypedArray()
        seenBeacons.clear()
        return result
    }

    private val reportTask = object : ISchedulerService.Callback {
        override fun getTag(): String {
            return logTag
        }

        override fun schedulerCallback(): Long {
            sendReport(drainSeenBeacons())
            return 2 * 60 * 1000L
        }
    }

    private fun startReporting() {
        // rpcScope doubles as the running flag, so repeated callbacks with the preference true do
        // not schedule a second task.
        if (rpcScope == null) {
            rpcScope = rpcClient.createScope()
            scheduler.scheduleAsync(reportTask, 60 * 1000L)
        }
    }

    private fun sendReport(beaconInfos: Array<BeaconInfo>) {
        // An empty period sends no RPC at all.
        if (beaconInfos.size == 0)
            return
        try {
            val report = jsonObject {
                // time is milliseconds since device boot, not wall-clock time.
                to("time", SystemClock.elapsedRealtime())
                to("beacons", toJsonArray(beaconInfos.map { bi -> jsonObject {
                    to("id", bi.id)
                    to("lastSeen", bi.lastSeen)
                    if (bi.temperature != null)
                        // Temperature is rounded to one decimal, e.g. 21.37 becomes round(213.7) =
                        // 214, giving 21.4. Battery is rounded to two decimals, e.g. 3.0456
                        // becomes round(304.56) = 305, giving 3.05.
                        to("temperature", round(bi.temperature!! * 10) / 10)
                    if (bi.batteryVoltage != null)
                        to("battery", round(bi.batteryVoltage!! * 100) / 100)
                }
                }))
            }
            // The reply listener ignores every callback, and the batch has already been drained. A
            // failed call therefore does not resend these sightings.
            rpcScope!!.callRpc("BE_SEEN_BEACONS", report.toString(), object: RpcClient.RpcReplyListener {

                override fun errorOccurred() {

                }

                override fun statusUpdated(isWaitingForConnection: Boolean, isCallSent: Boolean) {

                }

                override fun replyReceived(data: JSONObject) {
                }
            })
        } catch (e: JSONException) {
            // Only JSONException from building the report is caught here, and that batch is
            // dropped.
            log.log(5, logTag, "Failed to report seen beacons. " + e.message)
        }
    }

    private val logTag = "BeaconReporter"

    override fun start() {
        // A missing preference counts as false, so reporting stays stopped.
        prefsListener = prefsMonitor.usePrefs("enableBleScanner") { prefs ->
            val bleEnabled = prefs.getBoolean("enableBleScanner", false)
            if (bleEnabled)
                startReporting()
            else
                stopReporting()
        }
    }

    private fun stopReporting() {
        // The task is unscheduled before the scope is destroyed and nulled, because reportTask
        // dereferences rpcScope.
        if (rpcScope != null) {
            scheduler.unschedule(reportTask)
            rpcScope!!.destroy()
            rpcScope = null
        }
    }

    @Synchronized
    fun reportBeaconSeen(bi: BeaconInfo) {
        // Sightings of beacons not in the database are ignored. A later sighting of the same id
        // replaces the earlier one.
        if (!beaconDatabase.hasBeacon(bi.id))
            return
        seenBeacons[bi.id] = bi
    }

    override fun stop() {
        // The preference subscription is released first, so no callback can restart reporting
        // after stopReporting.
        prefsMonitor.release(prefsListener)
        stopReporting()
    }

    override val priority: StartPriority get() {
        return StartPriority.Normal
    }
}

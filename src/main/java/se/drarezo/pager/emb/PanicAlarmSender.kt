/*
 * Sends a panic alarm to the server as an RPC call and mirrors its progress in the shared
 * EmbState, notifying listeners after each change. sendAlarm picks the alarm type, marks the state
 * Activated and builds a JSON payload with the type, the source and the current beacon list. It
 * then issues "AL_PANIC_ALARM" through the RPC scope, and the reply callbacks move the state to
 * WaitingForConnection, Sent, Confirmed or Failed. start must run before sendAlarm because it
 * creates the scope, and stop destroys that scope.
 */
package se.drarezo.pager.emb

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import javax.inject.Inject
import javax.inject.Singleton

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import se.drarezo.pager.AlarmSources
import se.drarezo.pager.AlarmTypes
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.beacons.BeaconMonitor
import se.drarezo.pager.client.RpcClient
import se.drarezo.utils.logging.IBxoLog

@Singleton
class PanicAlarmSender @Inject constructor(
    val state: EmbState,
    val bxoLog: IBxoLog,
    val rpcClient: RpcClient,
    val beaconMonitor: BeaconMonitor
) : IStartable {
    /**
     * This is lateinit, so using it in sendAlarm or stop before start has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rpcScope: RpcClient.RpcScope

    val TAG = "EMB-PanicAlarmSender"

    override val priority: StartPriority
        get() {
            return StartPriority.High
        }

    override fun start() {
        rpcScope = rpcClient.createScope()
    }

    override fun stop() {
        rpcScope.destroy()
    }

    fun sendAlarm(
        alarmSource: String, alarmType:String? = null
    ) {
        bxoLog.log(Log.DEBUG, TAG, "Sending panic alarm, source $alarmSource")

        // An explicit alarmType always wins. Without one the type is panic, except that the source
        // hardwareButton2 gives panic2; for example, ("x", null) gives panic and (hardwareButton2,
        // null) gives panic2.
        var type = alarmType
        if (type == null)
            type = AlarmTypes.panic
        if (alarmType == null && alarmSource == AlarmSources.hardwareButton2)
            type = AlarmTypes.panic2

        // The state is set before the payload is built, so a JSONException leaves it at Activated
        // because no RPC callback will run.
        state.current.state = EmbAlarmSendingState.Activated
        state.notifyListener()

        try {
            val beaconList = JSONArray()
            // Each beacon becomes an object with "id" and "distance", and with no beacons an empty
            // array is sent.
            beaconMonitor.currentBeacons.forEach { beaconInfo ->
                val beacon = JSONObject()
                beacon.put("id", beaconInfo.id)
                beacon.put("distance", beaconInfo.distance)
                beaconList.put(beacon)
            }

            val parameters = JSONObject()
            parameters.put("alarmType", type)
            parameters.put("alarmSource", alarmSource)
            parameters.put("beacons", beaconList)

            rpcScope.callRpc("AL_PANIC_ALARM", parameters.toString(), object: RpcClient.RpcReplyListener {
                override fun replyReceived(data: JSONObject) {
                    bxoLog.log(Log.DEBUG, TAG, "Panic alarm delivered")

                    state.current.state = EmbAlarmSendingState.Confirmed
                    state.notifyListener()
                }

                override fun errorOccurred() {
                    bxoLog.log(Log.WARN, TAG, "Failed to send panic alarm")

                    state.current.state = EmbAlarmSendingState.Failed
                    state.notifyListener()
                }

                // When neither flag is set, the state is left unchanged but listeners are still
                // notified.
                override fun statusUpdated(isWaitingForConnection: Boolean, isCallSent: Boolean) {
                    if (isWaitingForConnection)
                        state.current.state = EmbAlarmSendingState.WaitingForConnection
                    else if (isCallSent)
                        state.current.state = EmbAlarmSendingState.Sent

                    state.notifyListener()
                }
            })
        }
        catch (e: JSONException) {
            // The failure is recorded in crash reporting and logged but not rethrown, so the
            // caller gets no sign of it.
            FirebaseCrashlytics.getInstance().log("Alarm sending attempt failed.")
            FirebaseCrashlytics.getInstance().recordException(e)

            bxoLog.log(Log.WARN, TAG, "JSONException while sending alarm. $e")
        }
    }

}

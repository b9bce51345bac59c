/*
 * Turns the outcome of an alarm RPC into vibration feedback on a TagViewer, which must be assigned
 * before any callback fires. Error and success each vibrate their own pattern once. When nextStep
 * is set, it is posted to run after the pattern's summed duration, so it starts as the vibration
 * ends.
 */
package se.drarezo.pager.tags

import org.json.JSONObject

import se.drarezo.pager.R
import se.drarezo.pager.client.RpcClient

internal class AlarmReportListener : RpcClient.RpcReplyListener {

    lateinit var viewer: TagViewer
    var alarmId: String? = null
    var alarmType: String? = null
    var nextStep: Runnable? = null


    override fun errorOccurred() {
        viewer.bxoLog.log(4, viewer.logTag4, "Failed to report alarm. Id = $alarmId, Type = $alarmType")
        if (nextStep != null) {
            viewer.handler.postDelayed(nextStep!!, viewer.patternDuration(viewer.alarmErrorPattern))
        }
        viewer.vibrator.vibrate(viewer.alarmErrorPattern, -1)
    }

    override fun replyReceived(data: JSONObject?) {
        if (nextStep != null) {
            viewer.handler.postDelayed(nextStep!!, viewer.patternDuration(viewer.alarmSuccessPattern))
        }
        viewer.vibrator.vibrate(viewer.alarmSuccessPattern, -1)
    }

    override fun statusUpdated(isWaitingForConnection: Boolean, isCallSent: Boolean) {
        // Shows in the viewer which phase the call is waiting in: connecting or awaiting a reply.
        viewer.run {
            val title = getString(
                if (isWaitingForConnection) { R.string.rpc_call_waiting_for_connection }
                else { R.string.rpc_call_waiting_for_reply }
            )
            setTitle(title)
        }
    }
}

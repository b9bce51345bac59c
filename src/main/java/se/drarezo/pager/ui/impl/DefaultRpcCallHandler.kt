/*
 * Runs RPC calls requested through intents and acts on the server's reply. handleCall reads the
 * method and server context from the intent and sends them through the current RPC scope, with a
 * progress dialog while it waits. A reply with a command field then starts a SIP call, a video
 * view, an HTML info view, the record editor or a phone dial. The scope is created in onResume and
 * destroyed in onPause, which also closes the dialog.
 */
package se.drarezo.pager.ui.impl

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.preference.PreferenceManager
import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.records.RecordEditorActivity
import se.drarezo.pager.schedule.CompositeActionId
import se.drarezo.pager.sip.CallActivity
import se.drarezo.pager.sip.InCallButtonItem
import se.drarezo.pager.ui.AbstractPagerActivity
import se.drarezo.pager.ui.IPausableComponent
import se.drarezo.pager.ui.IRpcCallHandler
import se.drarezo.pager.video.CameraItem
import se.drarezo.pager.video.VideoActivity
import se.drarezo.pager.video.VideoMenuItem
import se.drarezo.utils.logging.IBxoLog

class DefaultRpcCallHandler(
    private val context: Context,
    private val rpcClient: RpcClient,
    private val viewStateManager: ViewStateManager,
    private val bxoLog: IBxoLog
) : IRpcCallHandler, IPausableComponent {

    /**
     * Null until the first onResume; while it is null, handleCall sends nothing.
     */
    private var rpcScope: RpcClient.RpcScope? = null
    private val tag: String = "DefaultRpcCallHandler"
    private val dialogHandler = RpcDialogHandler(context)
    private val prefs: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Required keys are read with getString, so a missing host, port, user, header, alarmId or
     * options throws JSONException, which replyReceived catches and logs; the call screen is then
     * not started, though inhibit has already run.
     */
    private fun startSipCall(
        data: JSONObject
    ) {
        bxoLog.log(Log.VERBOSE, tag, "Executing SIP command")
        viewStateManager.inhibit(600000, 99)
        val call = Intent(context, CallActivity::class.java)
        call.putExtra("scheme", "sip")
        call.putExtra("host", data.getString("host"))
        // The port arrives as a string: "5060" becomes 5060, while "50x" or an empty string
        // throws.
        call.putExtra("port", data.getString("port").toIntOrNull() ?: throw JSONException("port is not a whole number"))
        call.putExtra("user", data.getString("user"))
        call.putExtra("header", data.getString("header"))
        call.putExtra("alarmId", data.getString("alarmId"))
        // toBoolean is true only for "true" in any letter case, so a missing key or "yes" both
        // give false.
        call.putExtra("allowClearDown", data.optString("allowClearDown", "false").toBoolean())
        call.putExtra("dtmfOnClearDown", data.optString("dtmfOnClearDown", ""))
        call.putExtra("dtmfOnDisconnect", data.optString("dtmfOnDisconnect", ""))
        call.putExtra("dtmfOnConnect", data.optString("dtmfOnConnect", ""))

        // Each option must carry name, icon, type and action strings; they are packed into a
        // Parcelable array in server order.
        val options = data.getJSONArray("options")
        val sipMenuButtons = arrayOfNulls<Parcelable>(options.length())
        for (i in 0 until options.length()) {
            val option = options.getJSONObject(i)
            sipMenuButtons[i] = InCallButtonItem(option.getString("name"), option.getString("icon"), option.getString("type"), option.getString("action"))
        }
        call.putExtra("options", sipMenuButtons)

        bxoLog.log(Log.VERBOSE, tag, "Starting call activity")
        context.startActivity(call)
    }

    private fun startVideoCall(
        data: JSONObject,
        rpcIntent: Intent
    ) {
        // An empty videoServer preference skips the whole video start without a log, including the
        // inhibit call.
        val videoServerUri = prefs.getString("videoServer", "")!!
        val swiz: Uri? = if (videoServerUri.isNullOrEmpty()) null else Uri.parse(videoServerUri)
        if (swiz != null) {
            viewStateManager.inhibit(600000, 89)
            val view = Intent(context, VideoActivity::class.java)
            view.putExtra("scheme", swiz.scheme)
            view.putExtra("host", swiz.host)
            view.putExtra("port", swiz.port.toString())
            view.putExtra("title", data.getString("targetHeader"))
            view.putExtra("alarmId", data.getString("alarmId"))

            val cameras = data.getJSONArray("cameras")
            val cameraParcels = arrayOfNulls<Parcelable>(cameras.length())
            for (i in 0 until cameras.length()) {
                val camera = cameras.getJSONObject(i)
                val cameraItem = CameraItem()
                cameraItem.name = camera.getString("name")
                cameraItem.accessToken = camera.getString("accessToken")
                // format falls back to mp4 and url to null when the camera entry omits them; name
                // and accessToken are required.
                cameraItem.format = camera.optString("format", "mp4")
                cameraItem.url = camera.optString("url", null)
                cameraParcels[i] = cameraItem
            }
            view.putExtra("cameras", cameraParcels)

            val options = data.getJSONArray("options")
            val controlParcels = arrayOfNulls<Parcelable>(options.length())
            for (i in 0 until options.length()) {
                val control = options.getJSONObject(i)
                val controlItem = VideoMenuItem()
                controlItem.name = control.getString("name")
                controlItem.icon = control.getString("icon")
                controlItem.type = control.getString("type")
                controlItem.action = control.getString("action")
                controlParcels[i] = controlItem
            }
            view.putExtra("options", controlParcels)

            // The action id and scheduled time come from the intent that started the RPC, not from
            // the reply, and are forwarded only when that intent carries an action id;
            // scheduledTime then defaults to 0.
            val rpcActionId = rpcIntent.getParcelableExtra<CompositeActionId>("actionId")
            if (rpcActionId != null) {
                view.putExtra("actionId", rpcActionId)
                view.putExtra("scheduledTime", rpcIntent.getLongExtra("scheduledTime", 0L))
            }

            context.startActivity(view)
        }
    }

    override fun handleCall(
        activity: AbstractPagerActivity,
        intent: Intent
    ) {
        val method = intent.getStringExtra("method")
        val serverContext = intent.getStringExtra("serverContext")

        bxoLog.log(Log.VERBOSE, tag, "Invoking RPC method $method")

        // inhibit is called before the scope check, so it runs even when no scope exists.
        this.viewStateManager.inhibit(100000, 99)
        rpcScope?.callRpc(method, serverContext, object : RpcClient.RpcReplyListener {
            override fun statusUpdated(isWaitingForConnection: Boolean, isCallSent: Boolean) {
                if (isCallSent) {
                    bxoLog.log(Log.VERBOSE, tag, "RPC method $method call sent")
                }
                // The dialog handler gets the original intent and both flags on every status
                // change.
                dialogHandler.show(intent, isWaitingForConnection, isCallSent)
            }

            override fun errorOccurred() {
                bxoLog.log(Log.INFO, tag, "RPC method $method failed")
                dialogHandler.dismiss()
            }

            override fun replyReceived(data: JSONObject?) {
                // The dialog is dismissed before the null check, so an empty reply still closes
                // it.
                dialogHandler.dismiss()
                if (data == null) return

                try {
                    if (data.has("command")) {
                        val command = data.getString("command")
                        bxoLog.log(Log.VERBOSE, tag, "RPC method $method response is $command")
                        // Command values not listed below match no branch and are ignored.
                        when (command) {
                            "SIP" -> startSipCall(data)
                            "VIDEO" -> startVideoCall(data, intent)
                            "INFO" -> viewStateManager.showHtml(data.getString("html"))

                            "EDITRECORDS" -> {
                                // The whole reply is passed to the editor as its JSON text.
                                viewStateManager.inhibit(600000, 89)
                                val editor = Intent(context, RecordEditorActivity::class.java)
                                editor.putExtra("json", data.toString())
                                context.startActivity(editor)
                            }

                            "DIAL" -> Dialler.call(activity, data.getString("number"))
                        }
                    } else {
                        bxoLog.log(
                            Log.VERBOSE,
                            tag,
                            "RPC method $method response requires no further action"
                        )
                    }
                } catch (e: JSONException) {
                    // Reached when a key needed by the chosen branch is missing or malformed; the
                    // reply is dropped after logging.
                    bxoLog.log(
                        Log.WARN,
                        tag,
                        "RPC method $method response decoding failed: ${e.message}"
                    )
                }
            }
        })
    }

    override fun onPause() {
        // Closes any progress dialog and destroys the scope; onResume creates a fresh one.
        dialogHandler.closeDialog()
        rpcScope?.destroy()
    }

    override fun onRestoreState(savedState: Bundle) {
    }

    override fun onResume() {
        rpcScope = rpcClient.createScope()
    }

    override fun onSaveState(outState: Bundle) {
    }
}

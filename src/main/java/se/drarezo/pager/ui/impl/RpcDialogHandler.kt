/*
 * Shows and dismisses one progress dialog for RPC calls by posting messages to itself. The
 * no-argument Handler constructor binds the handler to the looper of the constructing thread, so
 * handleMessage and the dialog work run there whatever thread calls show or dismiss. Both show
 * overloads end in a message whose data bundle holds the "method" name, and whose arg1 says which
 * title to use.
 */
package se.drarezo.pager.ui.impl

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import se.drarezo.pager.R

class RpcDialogHandler(private val context: Context) : Handler() {
    private var progressDialog: ProgressDialog? = null
    private val showDialogWhat = 1
    private val dismissDialogWhat = 2

    /**
     * Several method names share one label. Unknown names, including an empty one, are shown
     * unchanged.
     */
    private fun resolveRpcName(method: String): String {
        return when (method) {
            "ALARM", "AL_PANIC_ALARM" -> context.getString(R.string.rpc_name_alarm)
            "ACCEPT", "ACCEPT_AND_CALL", "ACCEPT_AND_XBACK" -> context.getString(R.string.rpc_name_accept)
            "CLOSE" -> context.getString(R.string.rpc_name_close)
            "VS_GET_VIDEO_STREAM" -> context.getString(R.string.rpc_name_get_video_stream)
            else -> method
        }
    }

    private fun sendDialogMessage(
        extras: Bundle?, isWaitingForConnection: Boolean, isCallSent: Boolean
    ) {
        val message = Message()
        message.data = extras
        message.what = showDialogWhat
        // arg1 stays 0 unless a flag is set. Waiting is checked last, so with both flags set arg1
        // is 2. Only the value 2 changes the dialog title.
        if (isCallSent) message.arg1 = 1
        if (isWaitingForConnection) message.arg1 = 2
        sendMessage(message)
    }

    /**
     * Synchronized on this handler, since closeDialog is public and may be called directly as well
     * as from handleMessage.
     */
    @Synchronized
    fun closeDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun dismiss() {
        val message = Message()
        message.what = dismissDialogWhat
        message.arg1 = 1
        sendMessage(message)
    }

    public override fun handleMessage(msg: Message) {
        if (msg.what == showDialogWhat) {
            val rpcName = resolveRpcName(
                msg.data.getString("method") ?: ""
            )
            // Any earlier dialog is dismissed first, so at most one is open at a time.
            closeDialog()
            progressDialog = if (msg.arg1 == 2) {
                // The dialog is indeterminate and not cancelable by the user; only dismiss or
                // closeDialog removes it.
                ProgressDialog.show(
                    context, context.getString(R.string.rpc_call_waiting_for_connection), rpcName, true, false
                )
            } else {
                ProgressDialog.show(
                    context, context.getString(R.string.rpc_call_waiting_for_reply), rpcName, true, false
                )
            }
        } else if (msg.what == dismissDialogWhat) {
            closeDialog()
        }
    }

    fun show(intent: Intent, isWaitingForConnection: Boolean, isCallSent: Boolean) {
        sendDialogMessage(intent.extras, isWaitingForConnection, isCallSent)
    }

    fun show(title: String?, isWaitingForConnection: Boolean, isCallSent: Boolean) {
        val bundle = Bundle()
        bundle.putString("method", title)
        sendDialogMessage(bundle, isWaitingForConnection, isCallSent)
    }
}

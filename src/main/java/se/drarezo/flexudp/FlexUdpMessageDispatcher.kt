/*
 * Routes each deserialized message to the callback registered for its type.
 */
package se.drarezo.flexudp

import android.util.Log
import android.util.SparseArray
import se.drarezo.flexudp.messages.FlexMessage
import se.drarezo.utils.logging.IBxoLog

class FlexUdpMessageDispatcher(private val log: IBxoLog) {
    private val callbacks: SparseArray<FlexMessageCallback> = SparseArray()
    private val logTag = "FlexMessageDispatcher"

    /**
     * Types with no callback are logged at INFO level and the message is dropped.
     */
    fun dispatchMessage(message: FlexMessage) {
        var callback = callbacks.get(message.type)
        if (callback != null) {
            callback.handleFlexMessage(message)
        } else {
            log.log(Log.INFO, logTag, "No message handler found for message type: ${message.type}")
        }
    }

    /**
     * One callback per message id; registering the same id again replaces the earlier callback.
     */
    fun setFlexMessageCallback(messageId: Int, messageCallback: FlexMessageCallback) {
        callbacks.put(messageId, messageCallback)
    }
}

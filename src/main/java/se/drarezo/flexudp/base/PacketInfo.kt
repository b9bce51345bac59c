/*
 * Pairs a queued packet with an optional delivery callback, a send count and its creation time
 * from the elapsed-realtime clock.
 */
package se.drarezo.flexudp.base

import android.os.SystemClock

class PacketInfo(val packet: Packet, private val deliveryCallback: IDeliveryCallback?) {
    var sent: Short = 0
    var timeStamp: Long

    init {
        timeStamp = SystemClock.elapsedRealtime()
    }

    fun invokeTrackingCallback(isDelivered: Boolean) {
        if (deliveryCallback != null) {
            deliveryCallback!!.onRemovedFromQueue(isDelivered)
        }
    }
}

/*
 * Holds outgoing PacketInfo entries in insertion order and decides when each is due for resending
 * or should be given up. getNextScheduledSending computes the wait until the head entry's timeout
 * from Shared.getPacketTimeout and the injected clock. getPacketsToSend examines the oldest
 * entries and splits them into due and droppable lists without removing anything. Callers remove
 * entries themselves through remove, removeBySequence or removeByType.
 */
package se.drarezo.flexudp

import se.drarezo.flexudp.base.PacketInfo
import se.drarezo.flexudp.base.Shared
import se.drarezo.utils.ISystemClock

class FlexUdpSendQueue(val systemClock: ISystemClock) {
    private val tag = "FlexUdpSendQueue"

    private val packets = ArrayList<PacketInfo>()
    private val timeoutMillis = 10000
    private val dropAfterSends = 3

    private fun peekFirst(): PacketInfo? {
        return if (packets.size > 0) packets[0] else null
    }

    fun add(packetInfo: PacketInfo) {
        packets.add(packetInfo)
    }

    fun getNextScheduledSending(): Long {
        val first = peekFirst()
        // An empty queue returns 0; otherwise the result is clamped to at least 1, so a head entry
        // that is already overdue by 50 ms yields 1.
        var waitLeft: Long = 0

        first?.let {
            waitLeft = it.timeStamp + Shared.getPacketTimeout(it.sent) - systemClock.elapsedRealtime()
            StringBuilder().append("Queue contains ").append(packets.size).append(" packets, next one in ")
                .append(waitLeft).append(" ms")

            // Make sure that the amount of time returned is between 1 and 0x7FFFFFFF
            waitLeft = Math.max(1L, if (waitLeft > 0x7FFFFFFFL) 0x7FFFFFFFL else waitLeft)
        }

        return waitLeft
    }

    fun getPacketsToSend(numberOfPackets: Int, currentTime : Long): SendWindow {
        val toSend = packets.take(numberOfPackets)
        if(toSend.isEmpty()){
            return SendWindow.empty();
        }
        // Despite its name, this holds the lowest sent count in the window, so the filter below
        // keeps only entries at that lowest count.
        val maxSent = toSend.minByOrNull { it.sent }?.sent;

        // Entries sent four or more times are reported for dropping; such an entry can also appear
        // in the send list if it is at the lowest count and due.
        val toDrop = toSend.filter { it.sent > dropAfterSends };

        if(maxSent != null) {
            return SendWindow(
                toSend
                    .filter {
                        // An entry is due once its age reaches the backoff for its sent count. For
                        // example, sent 2 stamped at 1000 is not due at 1150 (200 > 150) but is
                        // due at 1200.
                        it.sent <= maxSent && calculateResendTime(it.sent.toInt()) <= currentTime - it.timeStamp
                    }, toDrop
            );
        } else {
            return SendWindow(SendWindow.noPackets, toDrop);
        }
    }

    fun remove(toRemove: List<PacketInfo>) {
        packets.removeAll(toRemove);
    }

    fun removeAll() : Array<PacketInfo> {
        val clone = packets.toTypedArray();
        packets.clear();
        return clone;
    }

    fun removeBySequence(sequence: Int):PacketInfo? {
        packets.forEach {
            // The match is on the packet's send field, and only the first match is removed.
            // Returning right after the removal stops the iteration, so the modified list is not
            // walked further.
            if(it.packet.send == sequence){
                packets.remove(it);
                return it;
            }
        }
        return null;
    }

    fun removeByType(packetType: Byte): Array<PacketInfo>{
        val toReturn = packets.filter { it.packet.type == packetType }.toTypedArray();
        packets.removeAll(toReturn);
        return toReturn;
    }

    /**
     * Entries with 0 sends are due immediately; the wait then doubles from 100 ms to 1600 ms and
     * stays at 2500 ms from the sixth send on.
     */
    fun calculateResendTime(sent: Int): Long {
        return when (sent) {
            0 -> 0
            1 -> 100
            2 -> 200
            3 -> 400
            4 -> 800
            5 -> 1600
            else -> 2500
        }
    }

    class SendWindow constructor(val packetsToSend: List<PacketInfo>, val packetsToDrop: List<PacketInfo>) {
        companion object {
            /**
             * A single shared list instance backs every empty window.
             */
            val noPackets = ArrayList<PacketInfo>()
            fun empty(): SendWindow = SendWindow(SendWindow.noPackets, SendWindow.noPackets)
        }
    }
}

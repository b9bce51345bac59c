package se.drarezo.flexudp.base

object Shared {
    /**
     * How long a packet that was sent the given number of times waits before it is resent: an
     * unsent packet is due at once, then 100 ms doubling up to 1600 ms, then 2500 ms.
     */
    @JvmStatic
    fun getPacketTimeout(sent: Short): Long = when {
        sent <= 0 -> 0L
        sent <= 5 -> 100L shl (sent - 1)
        else -> 2500L
    }
}

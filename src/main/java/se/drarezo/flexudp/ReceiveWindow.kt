package se.drarezo.flexudp

import se.drarezo.flexudp.base.Packet
import se.drarezo.utils.CircularMath

/**
 * Implements a sliding window for receiving packets, keeping the client and server in lockstep as
 * to what the current packet counter is supposed to be. Will buffer out-of-order packets.
 */
class ReceiveWindow(private val size: Int) {
    /**
     * Sequence numbers are compared over the range 1 to UShort.MAX_VALUE.
     */
    private val sequenceMath = CircularMath(1, UShort.MAX_VALUE.toInt())
    private var expectedSequence = 0

    private val buffer: ArrayList<Packet> =
        ArrayList<Packet>(size)

    private val logTag: String = "FlexReceiveWindow"

    fun clearBuffer() {
        synchronized(buffer) {
            buffer.clear()
        }
    }

    /**
     * Process a received packet. Returns a list of packets that should be passed to the Flex
     * packet proper
     */
    fun receive(p: Packet): Sequence<Packet> {
        synchronized(buffer) {
            // Sync packets and packets with seq 0 skip everything else, just return them
            if (p.isSyncPacket || p.send == 0) {
                return sequence {
                    yield(p)
                }
            }

            val distance = sequenceMath.distance(expectedSequence, p.send)

            // receive never changes expectedSequence. Only setExpectedSequence does.
            if (distance == 0) {
                // Expected packet, return it followed by any buffered packets continuing the sequence
                return sequence {
                    yield(p)

                    var lastProcessed = p.send

                    // Find the next packet, which should always be lastProcessed + 1
                    while (buffer.isNotEmpty()) {
                        lastProcessed = sequenceMath.increment(lastProcessed)

                        // The buffer is kept in ascending send order, so only its head can
                        // continue the run. Draining stops at the first gap.
                        if (buffer.first().send == lastProcessed) {
                            yield(buffer.first())
                            buffer.removeAt(0)
                        }
                        else {
                            break
                        }
                    }
                }.toList().asSequence()
            } else if (distance in 0..size) {
                // Buffer packet since this is in our window but isn't the next in sequence

                // Ugly O(n) linear search
                var receivePos = -1
                for (i in buffer.indices) {
                    val check = buffer[i].send

                    // A resend of a packet already buffered is not stored again: a second
                    // copy would stay at the head and stop every later drain.
                    if (check == p.send) {
                        return emptySequence()
                    }

                    // Ordering uses the circular distance of send from expectedSequence.
                    if (sequenceMath.distance(expectedSequence, check) > distance) {
                        receivePos = i
                        break
                    }
                }

                if (receivePos == -1)
                    buffer.add(p)
                else
                    buffer.add(receivePos, p)
            } else {
                // Packet is outside of window, just ignore it
            }
            // Packets outside the window are dropped, and buffered packets yield nothing.
            return emptySequence()
        }
    }

    fun setExpectedSequence(seq: Int) {
        synchronized(buffer) {
            expectedSequence = seq
        }
    }
}

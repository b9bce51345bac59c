/*
 * Owns a DatagramSocket and a background thread that receives datagrams and hands each one to the
 * first registered listener whose recognizesPacket returns true. It also juggles a partial wake
 * lock: the lock is held from construction, swapped for a 250 ms timed lock while blocked in
 * receive, and re-acquired once a packet arrives. start creates the socket on a system-chosen port
 * and launches the thread, and send and getLocalPort need start to have run. stop sets the flag,
 * closes the socket so receive fails, joins the thread and releases the main lock if it is still
 * held.
 */
package se.drarezo.flexudp

import android.os.PowerManager
import android.util.Log

import java.io.IOException
import java.io.InterruptedIOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.SocketException

class FlexUdpSocket constructor(powerManager:PowerManager) {
    private val tag = "FlexUdpSocket";
    private val listeners = ArrayList<IFlexUdpSocketListener>()

    private val wakeLock:PowerManager.WakeLock;
    private var wakeLockHeld:Boolean;

    private var socket: DatagramSocket? = null
    /**
     * The loop is given this instance and reaches all state through that parameter.
     */
    private val receiveTask = Runnable { receiveLoop(this) }
    private var stopped = false

    // timed lock
    private val tempWakeLock: PowerManager.WakeLock;

    init{
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "pager:FlexUdpReceiver");
        // This is acquired without a timeout, so the lock stays held from construction until the
        // loop first waits or stop runs.
        wakeLock.acquire();
        wakeLockHeld = true;

        tempWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "pager:FlexUdpReceiver_Temp") //re-usable 250ms timed lock
    }

    // swap the main wake lock for a short timed one while waiting for data
    @Synchronized
    private fun transferWakeLock(){
        // The flag check keeps acquire and release paired, so the main lock is never released
        // twice.
        if(!wakeLockHeld){
            Log.w(tag, "Attempt to under-lock wake lock FlexUdpReceiver");
            return;
        }
        // keep the device awake briefly after the main lock is released
        tempWakeLock.acquire(250);
        wakeLock.release();
        wakeLockHeld = false;
    }

    // re-acquire the main wake lock
    @Synchronized
    private fun acquireMainWakeLock(){
        if(wakeLockHeld){
            Log.w(tag, "Wake lock already held FlexUdpReceiver");
            return;
        }
        wakeLock.acquire();
        wakeLockHeld = true;
    }

    private fun receiveLoop(socket: FlexUdpSocket) {
        // The buffer holds 16384 bytes; a longer datagram is truncated by receive and its excess
        // is discarded.
        val recvBuf = ByteArray(0x4000)
        val packet = DatagramPacket(recvBuf, recvBuf.size)	// recycle packet

        while (!socket.stopped) {
            try {
                socket.transferWakeLock();
                packet.length = recvBuf.size	// reset length (receive will shrink it if needed)
                // When stop closes the socket, this throws and the loop re-checks stopped.
                socket.socket!!.receive(packet);
                socket.acquireMainWakeLock();

                StringBuilder().append("Received packet from ").append(packet.address)

                // Listeners are copied under the lock, so they can be added or removed while a
                // packet is handled; only the first recognizing listener sees each packet.
                for(n in synchronized(listeners) { listeners.toTypedArray() }){
                    if(n.recognizesPacket(packet)) {
                        n.handlePacket(packet);
                        break;
                    }
                }
            } catch (e: InterruptedIOException) {
                e.message
                // After a timeout the main lock is not re-acquired, so the next transferWakeLock
                // only logs and returns, and waiting continues without the main lock.
                continue
            } catch (e: IOException) {
                // Other IO errors also keep the loop running until stopped is set.
                e.message
            }
        }
    }

    fun addListener(listener: IFlexUdpSocketListener) {
        synchronized(listeners) { listeners.add(listener) }

        StringBuilder().append("Added packet listener: ").append(listener).append(". Number of listeners: ").append(
            listeners.size
        );
    }

    fun removeListener(listener: IFlexUdpSocketListener) {
        synchronized(listeners) { listeners.remove(listener) }

        StringBuilder().append("Removed packet listener: ").append(listener);
    }

    @Throws(IOException::class)
    fun send(packet: DatagramPacket) {
        socket!!.send(packet)
    }

    @Throws(SocketException::class)
    fun start() {
        socket = DatagramSocket()
        StringBuilder().append("Starting up FlexUdpSocket on ").append(socket!!.localPort)
        receiverThread = Thread(receiveTask);

        receiverThread!!.start()
    }

    private var receiverThread: Thread? = null;

    fun stop() {
        // The flag is set before closing, so the receive failure caused by close ends the loop
        // instead of retrying.
        stopped = true
        socket?.close()
        socket = null
        //clear receiver thread
        receiverThread?.interrupt()
        try {
            // This waits for the loop to finish, and an interrupt while waiting is ignored.
            receiverThread?.join()
        } catch (ex: InterruptedException) {
        }
        // the main lock may still be held if the loop never waited or exited while handling a packet
        synchronized(this) {
            if (wakeLockHeld) {
                wakeLock.release()
                wakeLockHeld = false
            }
        }
    }

    fun getLocalPort(): Int {
        // This throws if start has not run or stop has cleared the socket.
        return socket!!.localPort
    }
}

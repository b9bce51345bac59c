/*
 * Buffers audio packets for one stage of a playback or recording pipeline, and on its own thread
 * passes them one at a time to a device or channel handler chosen by the type code. Producers call
 * addData, which keeps a running average packet size, tracks a pressure score and removes the
 * oldest packets when the list outgrows the engine's queue limit. run loops on takePacket, which
 * waits on the synchronized list, then carries out any clear or drop flagged by requestClear or
 * requestDrop before handing the packet to processPacket. shutdown publishes timing statistics
 * through reportStats the first time it is called on a running queue, then sets stopped so the
 * loop ends.
 */
package app.belvalio;

import android.os.SystemClock;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class AudioQueue extends Thread {
    /**
     * Starts at 64, is replaced by the first nonzero packet length, and after that moves as a
     * weighted average that gives each new length one fifth of the weight.
     */
    public int averagePacketSize;
    public boolean clearRequested;
    public NetworkChannel channel;
    public boolean dropRequested;
    public int overflowCount;
    public Settings2 engine;
    public boolean firstPacket;
    public AudioDevice device;
    public boolean stopped;
    public int queueId;
    public long lastActivityMs;
    public long processStartMs;
    public long lastProcessMs;
    /**
     * Score raised by addData while the list holds more than a third of the queue limit, reset to
     * 0 whenever takePacket waits on an empty list, and set to 150 after packets are dropped.
     */
    public int pressure;
    public List packets;
    public int type;
    /**
     * Time of the most recent wait on an empty list, and 0 until the first one; overflow handling
     * measures how long the queue has gone without draining from this stamp.
     */
    public long waitStartMs;
    public long statCount;
    public long statLengthSum;
    public long statTimeSum;
    public int statLevel;
    /**
     * Set to 3 by addData and to 4 by run, each the first time a session state is at least 11 and
     * below 15, so each trace call happens once.
     */
    public int stage;
    public boolean hasAverageSize;

    /**
     * Counts the queues created; each queue takes the count after its own increment as its id, so
     * ids start at 1.
     */
    public static int queueCount;

    public AudioQueue(AudioDevice device, NetworkChannel channel, int type) {
        this.packets = null;
        this.stopped = false;
        this.engine = null;
        this.device = null;
        this.type = 0;
        this.channel = null;
        this.queueId = 0;
        this.stage = 0;
        this.clearRequested = false;
        this.dropRequested = false;
        this.lastActivityMs = 0L;
        this.statCount = 0L;
        this.statLengthSum = 0L;
        this.statTimeSum = 0L;
        this.processStartMs = 0L;
        this.lastProcessMs = 0L;
        this.statLevel = 0;
        this.averagePacketSize = 64;
        this.hasAverageSize = false;
        this.waitStartMs = 0L;
        this.overflowCount = 0;
        this.pressure = 0;
        this.firstPacket = true;
        try {
            this.type = type;
            // The device takes precedence over the channel. If both are null, the dereference
            // throws before the list is created, so packets stays null and addData returns false.
            if (device != null) {
                this.device = device;
                this.engine = this.device.engine;
            } else {
                this.channel = channel;
                this.engine = this.channel.engine;
            }
            // Single calls on the synchronized wrapper lock the wrapper itself, so the
            // synchronized blocks on packets below make multi-step changes atomic against those
            // calls and share the monitor that takePacket waits on.
            this.packets = Collections.synchronizedList(new LinkedList());
            queueCount++;
            this.queueId = queueCount;
            if (this.engine.logLevel >= 5) {
                log(5, "EVENT, create new audio queue " + Settings2.formatNumber(this.queueId));
            }
        } catch (Throwable th) {
            Settings2.logFatal("FATALCATCH: gh45ftttwff");
        }
    }

    public final boolean addData(AudioData audioData) {
        boolean added = false;
        try {
            if (this.packets == null) {
                return false;
            }
            int logLevel = this.engine.logLevel;
            // Only the first packet added is logged at level 5; every packet is logged only at
            // level 11 or above.
            if (logLevel >= 5 && (this.firstPacket || logLevel >= 11)) {
                log(5, "EVENT, AudioQueue add " + audioData.describe());
            }
            this.firstPacket = false;
            if (audioData.length > 0) {
                if (!this.hasAverageSize) {
                    this.averagePacketSize = audioData.length;
                    this.hasAverageSize = true;
                } else {
                    // Example: an average of 100 and a new length of 50 give (400 + 50) / 5 = 90.
                    this.averagePacketSize = ((4 * this.averagePacketSize) + audioData.length) / 5;
                }
            }
            synchronized (this.packets) {
                int size = this.packets.size();
                int limit = this.engine.queueLimit;
                // Example with a limit of 30: at 11 queued packets pressure gains 1, at 16 it
                // gains 3, and at 31 the overflow trimming below also runs.
                if (size * 3 > limit && !this.stopped && !this.engine.stopping) {
                    this.pressure++;
                    if (size * 2 > limit) {
                        this.pressure += 2;
                        if (size > limit) {
                            try {
                                // overflows that happen close to the last idle moment count less
                                if (this.overflowCount > 0 && this.waitStartMs != 0) {
                                    // Within 10 s of the last wait the count resets to 0, within
                                    // 30 s it is capped at 3 and then decremented, and within 60 s
                                    // it is only decremented, so a queue that drained recently
                                    // counts as overflowing for the first time.
                                    if (SystemClock.elapsedRealtime() - this.waitStartMs < 10000) {
                                        this.overflowCount = 0;
                                    } else if (SystemClock.elapsedRealtime() - this.waitStartMs < 30000) {
                                        if (this.overflowCount > 3) {
                                            this.overflowCount = 3;
                                        }
                                        this.overflowCount--;
                                    } else if (SystemClock.elapsedRealtime() - this.waitStartMs < 60000) {
                                        this.overflowCount--;
                                    }
                                }
                                int overflows = ++this.overflowCount;
                                this.pressure = 150;
                                int dropCount;
                                // While a session state is below 12, or for the three recording
                                // types when the session's device is low latency, only the newest
                                // 4 packets are kept. Otherwise the share dropped grows with
                                // repeated overflows and time since the last wait: with 31
                                // packets, 20, 15 or 10 are dropped.
                                if (this.channel != null && this.channel.session != null && this.channel.session.state < 12) {
                                    dropCount = size - 4;
                                } else if (this.device != null && this.device.session != null && this.device.session.state < 12) {
                                    dropCount = size - 4;
                                } else if ((this.type == 2 || this.type == 3 || this.type == 4) && this.channel != null && this.channel.session != null && this.channel.session.device != null && this.channel.session.device.lowLatency) {
                                    dropCount = size - 4;
                                } else if (overflows > 2 && (this.waitStartMs == 0 || SystemClock.elapsedRealtime() - this.waitStartMs > 40000)) {
                                    dropCount = (size * 2) / 3;
                                } else if (this.overflowCount > 1 && (this.waitStartMs == 0 || SystemClock.elapsedRealtime() - this.waitStartMs > 20000)) {
                                    dropCount = size / 2;
                                } else {
                                    dropCount = size / 3;
                                }
                                if (this.engine.logLevel >= 3) {
                                    log(3, "WARNING," + typeName(this.type) + " queue size overflow " + Integer.toString(this.packets.size()) + " (" + Integer.toString(averagePacketSize()) + "). dropp " + Integer.toString(dropCount) + " packets");
                                }
                                // expected is computed before removing so the list can be checked
                                // afterwards; if it still holds more than that, everything is
                                // cleared.
                                int expected = this.packets.size() - dropCount;
                                for (int i = 0; i < dropCount; i++) {
                                    this.packets.remove(0);
                                }
                                if (this.packets.size() > expected) {
                                    if (this.engine.logLevel >= 3) {
                                        log(3, "WARNING," + typeName(this.type) + " queue remove failed (" + Integer.toString(this.packets.size()) + "/" + Integer.toString(expected) + ")");
                                    }
                                    this.packets.clear();
                                }
                            } catch (Throwable th) {
                                // Any failure while trimming falls back to emptying the whole
                                // list.
                                this.engine.logError(3, "AudioQueueAddDataOverflow", th);
                                try {
                                    this.packets.clear();
                                } catch (Throwable th2) {
                                }
                            }
                        }
                    }
                    // Once pressure passes 200 with no wait in the last 20 s, the oldest packet is
                    // dropped and pressure restarts at 150. Adding 3 per packet while above half
                    // the limit, that means about one drop every 17 adds.
                    if (this.pressure > 200 && (this.waitStartMs == 0 || SystemClock.elapsedRealtime() - this.waitStartMs > 20000)) {
                        if (this.engine.logLevel >= 5) {
                            log(5, "EVENT," + typeName(this.type) + " queue size is " + Integer.toString(this.packets.size()) + " (" + Integer.toString(averagePacketSize()) + "). dropp one packet on subshigh " + Integer.toString(this.pressure));
                        }
                        this.pressure = 150;
                        try {
                            this.packets.remove(0);
                        } catch (Throwable th) {
                        }
                    }
                } else if (this.pressure > 0) {
                    // Pressure decays only while the list is at most a third of the limit: it
                    // resets to 0 when empty, is capped at 100 and halved below 4 packets, and is
                    // capped at 160 and decremented below a fifth of the limit; otherwise it stays
                    // as it is.
                    if (size < 1) {
                        this.pressure = 0;
                    } else if (size < 4) {
                        if (this.pressure > 100) {
                            this.pressure = 100;
                        }
                        this.pressure /= 2;
                    } else if (size < limit / 5) {
                        if (this.pressure > 160) {
                            this.pressure = 160;
                        }
                        this.pressure--;
                    }
                }
                // The new packet is appended after any trimming, so it is never among the dropped
                // ones; notifyAll wakes takePacket waiting on the same monitor.
                this.packets.add(audioData);
                added = true;
                this.packets.notifyAll();
            }
            if (this.stage < 3 && !this.stopped && !this.engine.stopping) {
                if (this.device != null && this.device.session != null && this.device.session.state >= 11 && this.device.session.state < 15) {
                    this.stage = 3;
                    this.engine.traceThread(this, "audioqueue02 " + typeName(this.type));
                } else if (this.channel != null && this.channel.session != null && this.channel.session.state >= 11 && this.channel.session.state < 15) {
                    this.stage = 3;
                    this.engine.traceThread(this, "audioqueue03 " + typeName(this.type));
                }
            }
            // Returns true even when older packets were discarded; false comes back only when the
            // list is missing or an exception happens before the add.
            return true;
        } catch (Throwable th) {
            this.engine.logError(3, "AudioQueueAddData", th);
            return added;
        }
    }

    /**
     * Only sets the flag; run performs the drop after its next takePacket returns, so that packet
     * is discarded as well. The argument is used only in the log.
     */
    public final void requestDrop(int i) {
        if (this.engine.logLevel >= 9) {
            log(9, "EVENT, audio queue dropp a from: " + Integer.toString(i));
        }
        this.dropRequested = true;
        this.lastActivityMs = SystemClock.elapsedRealtime();
    }

    /**
     * Removes the oldest packets until i remain; example: 10 queued and i = 3 removes 7. When i is
     * at least the size, nothing is removed.
     */
    public final void trimTo(int i) {
        try {
            if (this.engine.logLevel >= 9) {
                log(9, "EVENT, audio queue dropp keep: " + Integer.toString(i));
            }
            this.lastActivityMs = SystemClock.elapsedRealtime();
            synchronized (this.packets) {
                int size = this.packets.size() - i;
                if (size < 1) {
                    return;
                }
                for (int i2 = 0; i2 < size; i2++) {
                    this.packets.remove(0);
                }
            }
            this.lastActivityMs = SystemClock.elapsedRealtime();
        } catch (Throwable th) {
        }
    }

    public final void shutdown() {
        try {
            if (!this.stopped) {
                // Statistics are reported only on the first call, while the queue is still
                // running; the call from the end of run finds stopped already set.
                reportStats();
            }
            this.stopped = true;
            // The wake-up runs outside the list's monitor. If it throws, the marker packet is
            // queued through addData instead, whose notifyAll runs inside the monitor and so wakes
            // takePacket.
            try {
                if (this.packets != null) {
                    this.packets.notifyAll();
                }
            } catch (Throwable th) {
                // wake the worker with a marker packet that takePacket() discards
                AudioData audioData = new AudioData();
                audioData.port = 98222;
                addData(audioData);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * True only within 100 ms of the last clear, drop or trim stamp, and never before the first
     * one.
     */
    public final boolean isActive() {
        if (this.lastActivityMs == 0) {
            return false;
        }
        return SystemClock.elapsedRealtime() - this.lastActivityMs < 100 && SystemClock.elapsedRealtime() - this.lastActivityMs >= 0;
    }

    @Override
    public final void run() {
        try {
            // A failure while registering or logging ends the thread before any packet is
            // processed.
            this.engine.registerThread("AudioQueue_" + typeName(this.type));
            if (this.engine.logLevel >= 5) {
                log(5, "EVENT, start audio queue");
            }
            this.stage = 0;
        } catch (Throwable th) {
            Settings2.logFatal("FATALCATCH: gh45fff");
            return;
        }
        try {
            while (!this.stopped) {
                // step identifies where an error happened in the error log
                int step = 17;
                try {
                    if (this.clearRequested) {
                        this.clearRequested = false;
                        if (this.engine.logLevel >= 9) {
                            log(9, "EVENT, audio queue clear all b");
                        }
                        step = 101;
                        // A clear on an empty list becomes a drop request, so the next packet
                        // taken is discarded too.
                        if (this.packets.isEmpty()) {
                            this.dropRequested = true;
                        } else {
                            step = 102;
                            synchronized (this.packets) {
                                this.packets.clear();
                            }
                        }
                        this.lastActivityMs = SystemClock.elapsedRealtime();
                        if (this.stopped) {
                            break;
                        }
                    }
                    // Blocks until a packet arrives or the queue stops; null also comes back for
                    // the shutdown marker.
                    AudioData takePacket = takePacket();
                    step = 18;
                    // The packet just taken is always discarded; in addition the oldest remaining
                    // packet goes, and the middle one if more than 3 are left. Example: 6 left
                    // after the take lose the oldest, leaving 5, then the one at index 2, leaving
                    // 4, for 3 dropped in all.
                    if (this.dropRequested || this.clearRequested) {
                        this.lastActivityMs = SystemClock.elapsedRealtime();
                        int dropped = 1;
                        if (!this.packets.isEmpty()) {
                            step = 102;
                            synchronized (this.packets) {
                                if (this.packets.size() > 0) {
                                    this.packets.remove(0);
                                    dropped = 2;
                                    if (this.packets.size() > 3) {
                                        List list = this.packets;
                                        list.remove(list.size() / 2);
                                        dropped = 3;
                                    }
                                }
                            }
                        }
                        this.dropRequested = false;
                        this.lastActivityMs = SystemClock.elapsedRealtime();
                        if (this.engine.logLevel >= 9) {
                            log(9, "EVENT, audio queue dropp b " + Integer.toString(dropped));
                        }
                        takePacket = null;
                    }
                    if (takePacket == null) {
                        // Looping back re-checks stopped and any new clear request before waiting
                        // again.
                        continue;
                    }
                    if (this.stopped) {
                        break;
                    }
                    // Traces once, the first time a packet is about to be processed after a
                    // session state reaches at least 11 and below 15.
                    if (this.stage < 4) {
                        if (this.device != null && this.device.session != null && this.device.session.state >= 11 && this.device.session.state < 15) {
                            this.stage = 4;
                            step = 104;
                            this.engine.trace(new StringBuilder("audioqueue2 ").append(typeName(this.type)).toString());
                        } else if (this.channel != null && this.channel.session != null && this.channel.session.state >= 11 && this.channel.session.state < 15) {
                            this.stage = 4;
                            step = 104;
                            this.engine.trace(new StringBuilder("audioqueue3 ").append(typeName(this.type)).toString());
                        }
                    }
                    step = 19;
                    processPacket(takePacket);
                } catch (Throwable th) {
                    this.engine.logError(3, new StringBuilder("AudioQueue").append("thread").append(" ").append(Integer.toString(step)).toString(), th);
                    // The short pause keeps a repeating error from spinning the loop.
                    if (!this.stopped) {
                        Settings2.sleep(20L);
                    }
                }
            }
            if (!this.engine.stopping && this.engine.logLevel >= 5) {
                log(5, "EVENT, stop audio queue " + Integer.toString(this.queueId));
            }
            // stopped is already set here, so shutdown only repeats the wake-up and does not
            // report statistics again.
            shutdown();
        } catch (Throwable th) {
            Settings2.logFatal("FATALCATCH: gh45fff");
        }
    }

    /**
     * Sends the packet to the handler for the queue's type and returns the decoder's result for
     * type 0. It returns false when stopped, when the needed device or channel is null, or on an
     * exception, and true in every other case, an unknown type included.
     */
    public final boolean processPacket(AudioData audioData) {
        try {
            if (this.stopped) {
                return false;
            }
            this.processStartMs = SystemClock.elapsedRealtime();
            int logLevel = this.engine.logLevel;
            boolean z = true;
            if (logLevel >= 5 && (this.statLevel < 1 || logLevel >= 11)) {
                log(5, "EVENT, AudioQueue process " + audioData.describe());
            }
            if (this.statLevel < 1) {
                this.statLevel = 1;
            }
            switch (this.type) {
                case 0:
                    if (this.device == null) {
                        return false;
                    }
                    z = this.device.decode(audioData.payload, audioData.length, audioData.marked, audioData.rtp, audioData.address, audioData.port, audioData.ignored);
                    break;
                case 1:
                    if (this.device == null) {
                        return false;
                    }
                    this.device.playOut(audioData.payload, audioData.length, audioData.port);
                    break;
                case 2:
                    if (this.channel == null) {
                        return false;
                    }
                    this.channel.preprocess(audioData.payload, audioData.length);
                    break;
                case 3:
                    if (this.channel == null) {
                        return false;
                    }
                    this.channel.encode(audioData.payload, audioData.length);
                    break;
                case 4:
                    if (this.channel == null) {
                        return false;
                    }
                    this.channel.send(audioData.payload, audioData.length);
                    break;
                default:
                    log(3, "WARNING, invalid audioqueue type " + Integer.toString(this.type));
                    break;
            }
            // Timing is measured and counted only at log level 5 or above; packets shorter than 10
            // bytes are left out of the averages.
            if (this.engine.logLevel >= 5) {
                this.lastProcessMs = SystemClock.elapsedRealtime() - this.processStartMs;
                int level = this.engine.logLevel;
                // A call over 800 ms always warns; otherwise only the first processed packet is
                // logged, or, at level 11 and above, any call over 10 ms.
                if (level >= 3 && this.lastProcessMs > 800) {
                    log(3, "WARNING, AudioQueue process took " + Long.toString(this.lastProcessMs) + " msec for " + audioData.describe());
                } else if (level >= 5 && (this.statLevel < 2 || (this.lastProcessMs > 10 && level >= 11))) {
                    log(3, "EVENT, AudioQueue process took " + Long.toString(this.lastProcessMs) + " msec for " + audioData.describe());
                }
                if (this.statLevel < 2) {
                    this.statLevel = 2;
                }
                if (audioData.length >= 10) {
                    this.statLengthSum += (long) audioData.length;
                    this.statCount++;
                    this.statTimeSum += this.lastProcessMs;
                }
            }
            return z;
        } catch (Throwable th) {
            this.engine.logError(3, "AudioQueueProcess", th);
            return false;
        }
    }

    /**
     * Waits in slices of 100 ms, or 10 ms while the engine is stopping, re-checking stopped after
     * each; every slice stamps waitStartMs and zeroes pressure, which the overflow logic in
     * addData reads.
     */
    public final AudioData takePacket() {
        try {
            if (this.packets == null) {
                return null;
            }
            synchronized (this.packets) {
                while (this.packets != null && this.packets.isEmpty() && !this.stopped) {
                    this.waitStartMs = SystemClock.elapsedRealtime();
                    this.pressure = 0;
                    if (this.engine.stopping) {
                        this.packets.wait(10);
                    } else {
                        this.packets.wait(100);
                    }
                }
                if (this.packets != null && !this.packets.isEmpty()) {
                    AudioData audioData = (AudioData) this.packets.remove(0);
                    // the marker packet from shutdown() carries no payload and is discarded
                    if (audioData == null || audioData.port != 98222 || audioData.payload != null) {
                        return audioData;
                    }
                }
                return null;
            }
        } catch (Throwable th) {
            if (!this.engine.stopping) {
                this.engine.logError(3, "AudioQueueGetData", th);
            }
            return null;
        }
    }

    /**
     * Only sets the flag and wakes the worker; run empties the list before its next take. The
     * argument is used only in the log.
     */
    public final void requestClear(int i) {
        try {
            if (this.engine.logLevel >= 9) {
                log(9, "EVENT, audio queue clear all a from: " + Integer.toString(i));
            }
            this.clearRequested = true;
            this.lastActivityMs = SystemClock.elapsedRealtime();
            this.packets.notifyAll();
        } catch (Throwable th) {
        }
    }

    /**
     * Names the five type codes that processPacket dispatches on, for logs and thread names.
     */
    public static String typeName(int i) {
        switch (i) {
            case 0:
                return "PlayDecode";
            case 1:
                return "PlayIO";
            case 2:
                return "RecPreprocess";
            case 3:
                return "RecEncode";
            case 4:
                return "RecSend";
            default:
                return "Unknown";
        }
    }

    /**
     * Stores this queue's average processing time in the engine's five-slot array at the index of
     * its type, where -1 marks a type that has not reported. Example: 300 ms over 100 packets
     * stores 3. The counters then restart at zero.
     */
    public final void reportStats() {
        try {
            if (this.engine.logLevel >= 5 && this.statCount > 0) {
                if (this.engine.queueProcessTimes == null) {
                    this.engine.queueProcessTimes = new int[5];
                    for (int i = 0; i < 5; i++) {
                        this.engine.queueProcessTimes[i] = -1;
                    }
                }
                this.engine.queueProcessTimes[this.type] = (int) (this.statTimeSum / this.statCount);
                if (this.engine.logLevel >= 5) {
                    log(5, "EVENT, audio queue stats avglength: " + Long.toString(this.statLengthSum / this.statCount) + " avgtime: " + Long.toString(this.statTimeSum / this.statCount) + " allpackets: " + Long.toString(this.statCount));
                }
                this.statCount = 0;
                this.statLengthSum = 0;
                this.statTimeSum = 0;
            }
        } catch (Throwable th) {
        }
    }

    public final void log(int i, String str) {
        if (this.engine != null) {
            // Levels 0 and 1 always pass this filter; any other level must be at or below the
            // engine's level.
            if (i <= 1 || i <= this.engine.logLevel) {
                // Levels below 2 go to the engine without the queue suffix when the engine level
                // is 5 or lower; otherwise messages carry the queue suffix and go to the device,
                // to the channel, or to the engine, in that order of preference, with the device
                // and channel used only at engine level 5 or above.
                if (i < 2 && this.engine.logLevel <= 5) {
                    this.engine.log(i, str, false);
                } else if (this.engine.logLevel >= 5 && this.device != null) {
                    this.device.log(i, str + " [audioqueue " + typeName(this.type) + " packetcount: " + Integer.toString(packetCount()) + " packetsize: " + Integer.toString(averagePacketSize()) + "]");
                } else if (this.engine.logLevel < 5 || this.channel == null) {
                    this.engine.log(i, str + " [audioqueue " + typeName(this.type) + " packetcount: " + Integer.toString(packetCount()) + " packetsize: " + Integer.toString(averagePacketSize()) + "]", false);
                } else {
                    this.channel.log(i, str + " [audioqueue " + typeName(this.type) + " packetcount: " + Integer.toString(packetCount()) + " packetsize: " + Integer.toString(averagePacketSize()) + "]");
                }
            }
        }
    }

    /**
     * Estimates how many packets will still be processed: 0 while a clear is pending, and 1 if the
     * list cannot be read.
     */
    public final int packetCount() {
        int i;
        boolean z;
        try {
            if (this.clearRequested) {
                return 0;
            }
            i = this.packets.size();
            z = this.dropRequested;
        } catch (Throwable th) {
            return 1;
        }
        // a pending drop will remove up to three packets
        if (z && i > 0) {
            i--;
            if (i > 0) {
                i--;
            }
            // Example: 6 queued with a drop pending count as 3, matching run's removal of the
            // taken packet, the oldest one and the middle one.
            if (i > 3) {
                i--;
            }
        }
        return i;
    }

    /**
     * Averages the mean length of processed packets with the moving average. Example: 1000 bytes
     * over 10 packets and a moving average of 60 give (100 + 60) / 2 = 80. Falls back to the
     * moving average, then to 64, when the result is below 1.
     */
    public final int averagePacketSize() {
        int i = 0;
        try {
            if (this.statCount > 0) {
                i = (int) ((this.statLengthSum / this.statCount) + ((long) this.averagePacketSize)) / 2;
            }
            if (i < 1) {
                i = this.averagePacketSize;
                if (i < 1) {
                    return 64;
                }
            }
            return i;
        } catch (Throwable th) {
            return this.averagePacketSize;
        }
    }

    /**
     * Approximate bytes waiting, for example 80 × 3 = 240; it is an estimate from averages, not a
     * sum of actual lengths.
     */
    public final int pendingBytes() {
        return averagePacketSize() * packetCount();
    }
}

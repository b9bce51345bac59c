/*
 * Loads the speex_jni native library on a background thread and lets calls into it through only
 * after the load has succeeded. The constructor starts the thread only if no instance has begun a
 * load yet. run calls initNative, logs the outcome, then idles until stopRequested is set.
 * speexInit and speexProcess return 0 until state reaches 3, and only a successful load sets it.
 */
package com.lanmelio.mizudroid.sipstack;

import android.os.SystemClock;

import app.belvalio.LogMessageWriter;
import app.belvalio.Settings2;
import app.belvalio.TextBuilder;

public class Mediaench extends Thread {

    public static boolean initialized;
    /**
     * Shared by all instances and raised only through setState, so it reads 1 once any load has
     * begun and 2 after a failed one; the constructor reads it so that no second load thread is
     * started.
     */
    public static int maxState = 0;
    public static long loadStartTime = 0;

    /**
     * Load progress: 0 not started, 1 loading, 2 failed, 3 loaded.
     */
    public int state = 0;
    /**
     * Volatile so that the polling loop in run sees a stop request set from another thread.
     */
    public volatile boolean stopRequested = false;
    public Settings2 sipStack;
    public int channel;

    public final void setState(int num) {
        state = num;
        if (state > maxState) maxState = state;
    }

    public Mediaench(Settings2 sip, int chan, boolean autoStart) {
        try {
            sipStack = sip;
            channel = chan;
            if (channel < 0) channel = 0;

            // The thread is started here only when maxState is still 0 and autoStart is true; in
            // every other case the constructor starts nothing.
            if (maxState < 1) {
                if (!autoStart) return;

                start();
            }
        } catch (Throwable e) {
            sipStack.logError(3, "mediaench.ctor", e);
        }
    }

    public final synchronized int initNative() {
        try {
            // Because the method is synchronized, a second caller waits out a load in progress and
            // then gets 1 after success or -1 after a failure (state 2); only the call whose load
            // failed returns -3.
            if (state >= 3) return 1;
            else if (state >= 1) return -1;
            loadStartTime = SystemClock.elapsedRealtime();
            setState(1);
            System.loadLibrary("speex_jni");
            state = 3;
            return 1;
        } catch (Throwable e2) {
            TextBuilder.logError(1, TextBuilder.start("mediaench.loadlib "), sipStack, 3, e2);
            setState(2);
            // Only the first failure records 7 and saves it as the usenativeaudioturnedoffat
            // parameter, while native audio is switched off on every failure.
            if (sipStack.useNativeAudioTurnedOffAt == 0) {
                sipStack.useNativeAudioTurnedOffAt = 7;
                sipStack.setParameter("usenativeaudioturnedoffat", Integer.toString(sipStack.useNativeAudioTurnedOffAt));
            }
            sipStack.useNativeAudio = 0;
        }
        // Returned after a failed load.
        return -3;
    }

    @Override
    public final void run() {
        int ret;
        try {
            sipStack.registerThread("mediaench");
            sipStack.markThreadRunning("mediaench1");
            if (sipStack.debugLevel >= 5) logEvent("EVENT,mediaench thread start");

            // initNative returns a positive value only when the library is loaded, so any other
            // result is logged as a failure with its code.
            if ((ret = initNative()) > 0) {
                if (sipStack.debugLevel >= 5)
                    logEvent("EVENT,mediaench thread stop with succ " + Integer.toString(0));
            } else if (sipStack.debugLevel >= 5)
                logEvent("EVENT,mediaench thread stop with fail " + Integer.toString(ret));
        } catch (Throwable e12) {
            try {
                // If logging the error throws as well, a fatal marker is written and the thread
                // returns without reaching the wait loop.
                sipStack.logError(3, "mediaench.run", e12);
            } catch (Throwable e22) {
                Settings2.logFatal("FATALCATCH: gf45t44");
                return;
            }
        }

        try {
            sipStack.markThreadWaiting("mediaench122");

            // Polls every 100 ms; an interrupt during sleep also ends the loop, through the empty
            // catch.
            while (!stopRequested) {
                Thread.sleep(100);
            }
        } catch (Throwable e13) {

        }
    }

    public final int speexInit(int samplefreq, int width, int length, int gain, int vad, int echo, float fill, int frameSize, int tailLength) {
        try {
            // Returns 0 until the library is loaded; anything the native call throws is logged and
            // also yields 0.
            if (state < 3) return 0;
            return GMizuSpeexInit(samplefreq, width, length, gain, vad, echo, fill, frameSize, tailLength);
        } catch (Throwable e) {
            sipStack.logError(3, "mediaench.SpeexInit", e);
            return 0;
        }
    }

    public final int speexProcess(int handle, byte[] input, int icount, byte[] output, int ocount) {
        // Unlike speexInit, nothing is caught here, so exceptions from the native call reach the
        // caller.
        if (state < 3) return 0;
        return GMizuSpeexProcess(handle, input, icount, output, ocount);
    }

    public final void logEvent(String event) {
        // Writes only when a stack is set and its logLevel is at least 5, tagged with this
        // instance's channel.
        if (sipStack != null && 5 <= sipStack.logLevel) {
            LogMessageWriter.write(channel, TextBuilder.concat(event, " [mediaench "), "]", sipStack, 5, false);
        }
    }

    /**
     * Implemented in the speex_jni native library.
     **/
    public static native int GMizuSpeexInit(int DoubleTalk, int AEC, int NoiseSuppress, int AttLoss, int AGC, int Samplerate, float AGCLevel, int FrameSize, int TailLength);

    public static native int GMizuSpeexProcess(int hdl, byte[] InputRecord, int ilen, byte[] PlayBuf, int olen);

    public static native int GDestroy(int hdl);

    public static native int GAudioCheckVolume(int hdl);

    public static native int GMizuSpeexDestroy(int hdl);

}

/*
 * Wraps a native GSM codec from the gsm_jni library that works in one direction, chosen by init.
 * init loads the library and calls initex with 1 for an encoder or 0 for a decoder. encode and
 * decode log an error and return 0 for calls made before a successful init, in the wrong
 * direction, or with lengths outside fixed bounds.
 */
package com.lanmelio.mizudroid.sipstack;

import app.belvalio.Settings2;

public class gsmnative {
    public Settings2 logger;
    /**
     * Direction flag, overwritten by each init call and checked by both encode and decode.
     */
    public boolean encoder = true;
    /**
     * Set only by a successful initex and never reset, so a later failed init leaves an earlier
     * success in place.
     */
    public boolean initialized = false;

    public gsmnative(Settings2 l) {
        logger = l;
    }

    private native int initex(int enc);

    private native int encodeex(byte[] input, int ilen, byte[] output);

    private native int decodeex(byte[] input, int ilen, byte[] output);

    public final boolean init(boolean isencoder) {
        try {
            encoder = isencoder;

            int ret;
            System.loadLibrary("gsm_jni");

            // A positive initex result marks the codec ready; zero or negative is logged and
            // leaves the flag as it was.
            if ((ret = encoder ? initex(1) : initex(0)) > 0) {
                initialized = true;

                logger.log(3, "EVENT,gsm init ok", false);
            } else {
                logger.log(2, "ERROR,gsm init failed", false);
            }
        } catch (Exception e) {
            logger.logError(3, "gsm", e);
        }
        return initialized;
    }

    public final int encode(byte[] input, int ilen, byte[] output) {
        int ret = 0;
        try {
            if (!initialized) {
                logger.log(3, "ERROR,gsm using unitialized codec  on encode", false);
                return 0;
            }
            if (!encoder) {
                logger.log(3, "ERROR,gsm using encoder on decoder codec", false);
                return 0;
            }
            // PCM input must be 320 to 9000 bytes inclusive; 319, for example, is rejected before
            // the native call.
            if (ilen < 320 || ilen > 9000) {
                logger.log(3, "ERROR,invalid pcm to gsm packet length " + Integer.toString(ilen), false);
                return 0;
            }

            // Native output must fall in 32 to 9000; anything else, including negative results, is
            // logged and turned into 0.
            if ((ret = encodeex(input, ilen, output)) < 32 || ret > 9000) {
                if (output != null)
                    logger.log(3, "ERROR,invalid pcm to gsm packet length2 " + Integer.toString(ret) + " " + Integer.toString(output.length), false);
                else
                    logger.log(3, "ERROR,invalid pcm to gsm packet length2 " + Integer.toString(ret), false);
                return 0;
            }
        } catch (Exception e) {
            logger.logError(3, "gsmencode", e);
            return 0;
        }
        return ret >= 0 ? ret : 0;
    }

    public final int decode(byte[] input, int ilen, byte[] output) {
        int ret = 0;
        try {
            if (!initialized) {
                logger.log(3, "ERROR,gsm using unitialized codec on decode", false);
                return 0;
            }
            if (encoder) {
                logger.log(3, "ERROR,gsm using decoder on encoder codec", false);
                return 0;
            }
            // Mirror of the encode bounds: GSM input of 32 to 3000 bytes, and PCM output of 320 to
            // 9000 bytes below.
            if (ilen < 32 || ilen > 3000) {
                logger.log(3, "ERROR,invalid gsm to pcm packet length " + Integer.toString(ilen), false);
                return 0;
            }
            if ((ret = decodeex(input, ilen, output)) < 320 || ret > 9000) {
                if (output != null)
                    logger.log(3, "ERROR,invalid gsm to pcm packet length 2 " + Integer.toString(ret) + " " + Integer.toString(output.length), false);
                else
                    logger.log(3, "ERROR,invalid gsm to pcm packet length 2 " + Integer.toString(ret), false);
                return 0;
            }
        } catch (Exception e) {
            logger.logError(3, "gsmdecode", e);
            return 0;
        }
        // ret is already at least 320 here, so it is returned unchanged.
        return ret >= 0 ? ret : 0;
    }
}

package app.belvalio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * A call's receiving side: decodes RTP payloads (PCMU) and plays them on the voice stream.
 */
public final class AudioDevice {
    public CallSession session;
    public Settings2 engine;
    public boolean lowLatency = false;
    public AudioTrack track = null;
    public long packetsReceived = 0;
    public long lastReceived = 0;
    public int lastSequence = -1;
    public long lastEventTimestamp = -1;

    public AudioDevice(CallSession session) {
        this.session = session;
        this.engine = session.engine;
    }

    /**
     * Takes one received packet. RTP packets with payload type 0 are decoded to 16-bit PCM and
     * played; telephone events are reported as digits, other payloads counted only. False when the
     * packet is not usable.
     */
    public final boolean decode(byte[] data, int length, boolean marked, boolean rtp, String address, int port, boolean ignored) {
        if (ignored || data == null) {
            return false;
        }
        int offset = 0;
        int payloadType = 0;
        if (rtp) {
            if (length < 12 || (data[0] & 0xC0) != 0x80) {
                return false;
            }
            int cc = data[0] & 0x0F;
            payloadType = data[1] & 0x7F;
            lastSequence = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
            offset = 12 + 4 * cc;
            if ((data[0] & 0x10) != 0 && length >= offset + 4) {
                offset += 4 + 4 * (((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF));
            }
        }
        packetsReceived++;
        if (payloadType == NetworkChannel.DTMF_PAYLOAD && length >= offset + 4) {
            dtmfEvent(data, offset);
            return true;
        }
        if (payloadType != 0 || offset >= length) {
            return false;
        }
        int samples = length - offset;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            PcmUtil.writeSample(MuLawCodec.ulawDecode(data[offset + i]), pcm, i * 2);
        }
        playOut(pcm, pcm.length, port);
        return true;
    }

    /**
     * An RFC 2833 event: its first end packet (the end is sent three times with one timestamp)
     * is reported as a "DTMF,line,digit" notification, as a SIP INFO digit is.
     */
    private void dtmfEvent(byte[] data, int offset) {
        long ts = ((data[4] & 0xFFL) << 24) | ((data[5] & 0xFF) << 16) | ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
        int event = data[offset] & 0xFF;
        if ((data[offset + 1] & 0x80) == 0 || ts == lastEventTimestamp || event > 15) {
            return;
        }
        lastEventTimestamp = ts;
        session.line.account.addNotification("DTMF," + session.line.lineIndex + "," + "0123456789*#ABCD".charAt(event));
    }

    /** Writes PCM to the voice call stream, opening it on first use. */
    public final void playOut(byte[] pcm, int length, int port) {
        try {
            if (track == null) {
                int min = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 3200), AudioTrack.MODE_STREAM);
                track.play();
            }
            track.write(pcm, 0, length);
        } catch (Throwable e) {
            engine.logError(4, "playout", e);
        }
    }

    public final void close() {
        if (track != null) {
            try {
                track.stop();
                track.release();
            } catch (Throwable e) {
                engine.logError(5, "playout close", e);
            }
            track = null;
        }
    }

    public final void log(int level, String text) {
        session.line.log(level, text);
    }
}

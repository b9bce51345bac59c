package app.belvalio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A call's sending side: every 20 ms one frame of 160 samples from the microphone (silence when
 * there is none) is preprocessed, encoded to PCMU and sent as RTP. DTMF goes as RFC 2833 telephone
 * events, or as in-band tones when dtmfMode is 2 or the remote SDP has no telephone events.
 */
public final class NetworkChannel {
    public static final int DTMF_PAYLOAD = 101;
    public static final int FRAME_SAMPLES = 160;

    public CallSession session;
    public Settings2 engine;
    public String remoteHost = "";
    public int remotePort = 0;
    public int sequence = new java.util.Random().nextInt(0x7FFF);
    public long timestamp = 0;
    public int ssrc = new java.util.Random().nextInt();
    /** The telephone-event payload type of the remote SDP; -1 when it has none (DTMF as in-band tones). */
    public int dtmfPayload = DTMF_PAYLOAD;
    public long packetsSent = 0;
    public boolean muted = false;
    public boolean firstPacket = true;
    public AudioRecord recorder = null;
    public VoiceActivityDetector vad;
    public final ConcurrentLinkedQueue<String> dtmfQueue = new ConcurrentLinkedQueue<String>();
    private DtmfTone tone = null;
    private int toneFrames = 0;

    public NetworkChannel(CallSession session) {
        this.session = session;
        this.engine = session.engine;
        vad = new VoiceActivityDetector(true, engine, 1, "send");
        vad.session = session;
    }

    /** Paces 20 ms frames until the session stops. */
    public final void sendLoop() {
        byte[] frame = new byte[FRAME_SAMPLES * 2];
        long next = System.nanoTime();
        openRecorder();
        while (session.running) {
            try {
                int got = recorder == null ? 0 : recorder.read(frame, 0, frame.length);
                if (got < frame.length) {
                    java.util.Arrays.fill(frame, Math.max(got, 0), frame.length, (byte) 0);
                }
                if (!sendDtmfEvent()) {
                    preprocess(frame, frame.length);
                }
                next += 20000000L;
                long wait = (next - System.nanoTime()) / 1000000L;
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            } catch (InterruptedException e) {
                break;
            } catch (Throwable e) {
                engine.logError(4, "rtp send", e);
                Settings2.sleep(20L);
            }
        }
    }

    private void openRecorder() {
        try {
            int min = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord r = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 3200));
            if (r.getState() == AudioRecord.STATE_INITIALIZED) {
                r.startRecording();
                recorder = r;
            } else {
                r.release();
                log(3, "WARNING,no microphone, sending silence");
            }
        } catch (Throwable e) {
            log(3, "WARNING,no microphone, sending silence (" + e + ")");
        }
    }

    /**
     * Mixes a pending in-band tone into the frame, runs the voice activity detector and hands the
     * frame on to the encoder; with silence suppression on, silent frames are not sent.
     */
    public final void preprocess(byte[] pcm, int length) {
        if (tone == null && (engine.dtmfMode == 2 || dtmfPayload < 0) && !dtmfQueue.isEmpty()) {
            tone = new DtmfTone(engine, dtmfQueue.poll());
            toneFrames = 5;
        }
        if (tone != null) {
            for (int i = 0; i < length; i += 2) {
                PcmUtil.writeSample((short) (tone.nextSample(8000) / 2), pcm, i);
            }
            if (--toneFrames <= 0) {
                tone = null;
            }
        }
        boolean talk = vad.processBuffer(pcm, length);
        if (muted || (engine.silenceSuppress > 0 && !talk)) {
            timestamp += length / 2;
            return;
        }
        encode(pcm, length);
    }

    /** PCM to PCMU, then sent. */
    public final void encode(byte[] pcm, int length) {
        byte[] out = new byte[length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = MuLawCodec.ulawEncode(PcmUtil.readShort(pcm, i * 2));
        }
        send(out, out.length);
        timestamp += out.length;
    }

    /** Sends one PCMU payload as an RTP packet. */
    public final void send(byte[] payload, int length) {
        sendRtp(0, firstPacket, timestamp, payload, length);
        firstPacket = false;
    }

    private void sendRtp(int payloadType, boolean marker, long ts, byte[] payload, int length) {
        byte[] p = new byte[12 + length];
        p[0] = (byte) 0x80;
        p[1] = (byte) ((marker ? 0x80 : 0) | payloadType);
        p[2] = (byte) (sequence >> 8);
        p[3] = (byte) sequence;
        p[4] = (byte) (ts >> 24);
        p[5] = (byte) (ts >> 16);
        p[6] = (byte) (ts >> 8);
        p[7] = (byte) ts;
        p[8] = (byte) (ssrc >> 24);
        p[9] = (byte) (ssrc >> 16);
        p[10] = (byte) (ssrc >> 8);
        p[11] = (byte) ssrc;
        System.arraycopy(payload, 0, p, 12, length);
        sequence = (sequence + 1) & 0xFFFF;
        try {
            if (remotePort > 0) {
                session.send(p, p.length);
                packetsSent++;
            }
        } catch (Throwable e) {
            engine.logError(4, "rtp send", e);
        }
    }

    private String dtmfDigit = null;
    private int dtmfFrame = 0;
    private long dtmfTimestamp = 0;

    /**
     * Sends the next packet of a pending RFC 2833 event (5 frames of 20 ms, then three end
     * packets); false when no event is being sent.
     */
    private boolean sendDtmfEvent() {
        if (engine.dtmfMode == 2 || dtmfPayload < 0) {
            return false;
        }
        if (dtmfDigit == null) {
            dtmfDigit = dtmfQueue.poll();
            if (dtmfDigit == null) {
                return false;
            }
            dtmfFrame = 0;
            dtmfTimestamp = timestamp;
        }
        dtmfFrame++;
        boolean end = dtmfFrame >= 5;
        int duration = dtmfFrame * FRAME_SAMPLES;
        byte[] ev = {(byte) eventCode(dtmfDigit), (byte) ((end ? 0x80 : 0) | 10), (byte) (duration >> 8), (byte) duration};
        for (int i = 0; i < (end ? 3 : 1); i++) {
            sendRtp(dtmfPayload, dtmfFrame == 1, dtmfTimestamp, ev, ev.length);
        }
        timestamp += FRAME_SAMPLES;
        if (end) {
            dtmfDigit = null;
        }
        return true;
    }

    /** RFC 4733 event codes: 0-9, * = 10, # = 11, A-D = 12-15. */
    public static int eventCode(String digit) {
        char c = Character.toUpperCase(digit.charAt(0));
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c == '*') {
            return 10;
        }
        if (c == '#') {
            return 11;
        }
        if (c >= 'A' && c <= 'D') {
            return 12 + c - 'A';
        }
        return -1;
    }

    public final void close() {
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
            } catch (Throwable e) {
                engine.logError(5, "recorder close", e);
            }
            recorder = null;
        }
    }

    public final void log(int level, String text) {
        session.line.log(level, text);
    }
}

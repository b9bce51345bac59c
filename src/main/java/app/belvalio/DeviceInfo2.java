package app.belvalio;

import java.util.Locale;

/**
 * One call line: its SIP dialog (ids, tags, CSeq, route) and its media session.
 */
public final class DeviceInfo2 extends DataChannel {
    public static final int UNKNOWN = 0, INITIALIZING = 1, READY = 2, REGISTERING = 3, REGISTERED = 4, UNREGISTERED = 5,
            REGISTER_FAILED = 6, CALLING = 7, RINGING = 8, INCOMING = 9, EARLY_MEDIA = 10, CONNECTING = 11, SPEAKING = 12,
            ON_HOLD = 13, TRANSFER = 14, FINISHING = 15, FINISHED = 16;
    private static final String[] STATE_NAMES = {"Unknown", "Initializing", "Ready", "Registering", "Registered", "Unregistered",
            "Register failed", "Calling", "Ringing", "Incoming", "Early media", "Connecting", "Speaking", "On hold", "Transfer",
            "Finishing", "Finished"};

    public SipAccount account;
    public int lineIndex;
    public int stateCode = INITIALIZING;
    public boolean incoming = false;
    public String localTag = "";
    public String remoteTag = "";
    /** The request URI of in-dialog requests (the remote Contact), and where they are sent. */
    public String target = "";
    public String remoteHost = "";
    public int remotePort = 0;
    public int cseq = 1;
    public String inviteBranch = "";
    public TransportManager.SipMessage invite = null;
    public String localSdp = "";
    public boolean muted = false;
    public boolean onHold = false;
    public String discReason = "";
    public int authTries = 0;
    public long startTime = 0L;
    public long connectTime = 0L;
    public CallSession media = null;
    public String remoteSdp = "";
    public String lastMessage = "";
    public final java.util.Map<String, String> parameters = new java.util.HashMap<String, String>();

    public DeviceInfo2(SipAccount account, int lineIndex) {
        this.account = account;
        this.lineIndex = lineIndex;
        this.log = account.settings;
        this.client = account.settings;
        this.transportManager = account.transportManager;
        this.channelType = 7;
        this.channelIndex = lineIndex;
        this.name = "line" + lineIndex;
        this.startTime = Settings2.now();
    }

    public static String stateName(int code) {
        return code >= 0 && code < STATE_NAMES.length ? STATE_NAMES[code] : "Unknown";
    }

    public final boolean isActive() {
        return stateCode >= CALLING && stateCode < FINISHING;
    }

    /** The dialled or calling party. */
    public final String destination() {
        return remoteUri;
    }

    /** Peers of the same make are recognised by their User-Agent; plain SIP peers are not. */
    public final boolean isMizu() {
        return false;
    }

    /** RTP statistics of the line as text. */
    public final String describe() {
        StringBuilder sb = new StringBuilder("line: ").append(lineIndex).append(", state: ").append(stateName(stateCode));
        if (media != null) {
            sb.append(", sent packets: ").append(media.channel.packetsSent).append(", received packets: ").append(media.device.packetsReceived)
                    .append(", remote: ").append(media.channel.remoteHost).append(':').append(media.channel.remotePort);
        }
        return sb.toString();
    }

    @Override
    public final String statusText(boolean details) {
        String s = stateName(stateCode);
        return details ? s + "," + callId + "," + remoteUri : s;
    }

    /** RTP from a tunnel connection goes to the line's play queue. */
    @Override
    public final boolean handleData(String host, int port, byte[] data, int length, int localPort, Object extra, boolean encrypted) {
        if (media == null) {
            return false;
        }
        media.received(data, length, host, port);
        return true;
    }

    public final String callDuration() {
        return connectTime == 0 ? "0" : Long.toString((Settings2.now() - connectTime) / 1000);
    }

    public final String stateLower() {
        return stateName(stateCode).toLowerCase(Locale.ROOT);
    }
}

package app.belvalio;

/**
 * The SIP dialog side of a call endpoint: identities and ids that SIPREC, RTSP and the audio data
 * refer to.
 */
public abstract class DataChannel extends IDataChannel {
    public String name = "";
    public String callId = "";
    public String sipSessionId = "";
    public SiprecSession remoteInfo = null;
    public int channelIndex = 0;
    public Settings2 log = null;
    public String localUser = "";
    public String localDisplay = "";
    public String remoteUri = "";
    public String remoteDisplay = "";

    public final int getChannelType() {
        return channelType;
    }

    public final String localUserName() {
        return localUser;
    }

    public final String localDisplayName() {
        return localDisplay;
    }

    /** The remote party's address of record without the "sip:" prefix. */
    public final String remoteAor() {
        return remoteUri.startsWith("sip:") ? remoteUri.substring(4) : remoteUri;
    }

    public final String remoteDisplayName() {
        return remoteDisplay;
    }

    public final void log(int level, String text) {
        if (log != null) {
            log.log(level, text + " [" + name + "]", false);
        }
    }

    /**
     * The line's state as text; with details, the call id and the remote party are added.
     */
    public abstract String statusText(boolean details);
}

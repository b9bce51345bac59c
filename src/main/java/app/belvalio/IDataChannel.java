package app.belvalio;

/**
 * A media or data endpoint that a transport thread can hand received data to (RTP that arrives
 * through a TLS or tunnel connection).
 */
public abstract class IDataChannel {
    /** 7 to 14 are call channels; the transport prefers them for RTP. */
    public int channelType = 0;
    public Settings2 client = null;
    public TransportManager transportManager = null;

    /**
     * Takes one received packet; true when it was used.
     */
    public abstract boolean handleData(String host, int port, byte[] data, int length, int localPort, Object extra, boolean encrypted);
}

/*
 * Mutable record for one audio packet, holding its bytes, length, source address, port, flags and
 * channel; describe() renders the set fields as one log line.
 */
package app.belvalio;

public final class AudioData {
    public DataChannel endpoint = null;
    public int length = 0;
    public boolean marked = false;
    public boolean rtp = true;
    public boolean ignored = false;
    public int port = 0;
    public String address = null;
    public byte[] payload = null;

    /**
     * Example: length 160, rtp true, port 5004 and an empty address give "AudioData: len: 160 rtp,
     * port: 5004". The address is printed only when port is above zero.
     */
    public final String describe() {
        String line = "AudioData: len: " + length;
        if (rtp) {
            line = line + " rtp";
        }
        if (port > 0) {
            if (address == null || address.length() <= 0) {
                line = line + ", port: " + port;
            } else {
                line = line + ", addr: " + address + ":" + port;
            }
        }
        if (ignored) {
            line = line + ", ignored";
        }
        if (endpoint != null) {
            line = line + ", ep: " + endpoint.name;
        }
        return line;
    }
}

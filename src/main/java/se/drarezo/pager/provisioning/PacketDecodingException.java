package se.drarezo.pager.provisioning;

/**
 * Thrown when a received discovery packet is not in the key/value format PacketEncoder writes
 */
public class PacketDecodingException extends Exception {
    public PacketDecodingException(String message) {
        super(message);
    }
}

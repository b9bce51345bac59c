package se.drarezo.pager.provisioning;

import java.util.HashMap;

/**
 * Decodes the packets of the discovery protocol, the counterpart of PacketEncoder
 */
public class PacketDecoder {
    /**
     * Same four-byte prefix that PacketEncoder puts ahead of the text.
     */
    private static byte[] packetPrefix = new byte[] { -1, 0, 0, 0 };

    /**
     * Reads the "Key:Value" lines that follow the prefix. A value runs from the first ':' to the
     * end of its line, so it may hold ':' itself ("Servers:host:50080").
     */
    public static HashMap<String, String> DecodeKeyValuePairs(byte[] data, int length) throws PacketDecodingException {
        if (length < packetPrefix.length) {
            throw new PacketDecodingException("Packet too short: " + length + " bytes");
        }
        for (int i = 0; i < packetPrefix.length; i++) {
            if (data[i] != packetPrefix[i]) {
                throw new PacketDecodingException("Packet prefix not recognized");
            }
        }

        // The platform default charset, as PacketEncoder's getBytes() uses.
        String content = new String(data, packetPrefix.length, length - packetPrefix.length);
        HashMap<String, String> result = new HashMap<String, String>();
        for (String line : content.split("\n")) {
            if (line.isEmpty()) {
                continue;
            }
            int separator = line.indexOf(':');
            if (separator < 0) {
                throw new PacketDecodingException("Line without a key: " + line);
            }
            result.put(line.substring(0, separator), line.substring(separator + 1));
        }
        return result;
    }
}

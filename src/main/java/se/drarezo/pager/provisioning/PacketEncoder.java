/*
 * Builds byte packets as a four-byte fixed prefix followed by newline-separated Key:Value text
 * lines. The request carries an optional verification code; the response always carries the code
 * plus an OK or FAIL result.
 */
package se.drarezo.pager.provisioning;

/**
 * Encodes the different packets that we send in the discovery protocol
 */
public class PacketEncoder {
    private static byte[] packetPrefix = new byte[] { -1, 0, 0, 0 };

    public static byte[] getDiscoveryRequest(String verificationCode) {
        StringBuilder builder = new StringBuilder();
        builder.append("Type:DiscoveryRequest");

        // An empty code leaves only the type line, and a null code throws here. With code "1234"
        // the packet is the 4 prefix bytes plus 43 text bytes, 47 in all; with "" it is 4 plus 21.
        if (!verificationCode.isEmpty()) {
            builder.append("\n");
            builder.append("VerificationCode:");
            builder.append(verificationCode);
        }

        // getBytes() uses the platform default charset, so the byte length equals the character
        // count only for single-byte characters.
        byte[] content = builder.toString().getBytes();
        byte[] packet = new byte[packetPrefix.length + content.length];

        System.arraycopy(packetPrefix, 0, packet, 0, packetPrefix.length);
        System.arraycopy(content, 0, packet, packetPrefix.length, content.length);
        return packet;
    }

    public static byte[] getProvisioningResponse(String verificationCode, boolean success) {
        StringBuilder builder = new StringBuilder();
        builder.append("Type:DiscoveryResponse\n");
        builder.append("VerificationCode:");
        builder.append(verificationCode);
        builder.append("\n");
        builder.append("Result:").append(success ? "OK" : "FAIL");

        byte[] content = builder.toString().getBytes();
        byte[] packet = new byte[packetPrefix.length + content.length];

        System.arraycopy(packetPrefix, 0, packet, 0, packetPrefix.length);
        System.arraycopy(content, 0, packet, packetPrefix.length, content.length);
        return packet;
    }
}

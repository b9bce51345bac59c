package app.belvalio;

/**
 * 16-bit little-endian PCM sample access.
 */
public final class PcmUtil {
    public static short readShort(byte[] buf, int offset) {
        return (short) ((buf[offset] & 0xFF) | (buf[offset + 1] << 8));
    }

    public static int readSample(byte[] buf, int offset) {
        return readShort(buf, offset);
    }

    public static void writeSample(short sample, byte[] buf, int offset) {
        buf[offset] = (byte) sample;
        buf[offset + 1] = (byte) (sample >> 8);
    }
}

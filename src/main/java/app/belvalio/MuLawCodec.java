/*
 * Converts 16-bit PCM to and from 8-bit G.711 codes. encodeSample and encodeSamples use the
 * segment table and alternating-bit masks, while ulawEncode and ulawDecode convert single samples
 * to and from mu-law.
 */
package app.belvalio;

/**
 * G.711 A-law encoder helpers.
 */
public final class MuLawCodec {
    public static final short[] SEGMENT_END = {0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF, 0x3FFF, 0x7FFF};

    public static byte encodeSample(short sample) {
        byte mask;
        int seg;
        if (sample >= 0) {
            mask = (byte) 0xd5;
        } else {
            mask = 0x55;
            sample = (short) (-sample - 0x8);
        }

        // The segment is the first table entry at or above the sample. Sample 1000 lands in
        // segment 2, its mantissa is (1000 >> 5) & 15 = 15, and 0x2F ^ 0xD5 gives 0xFA.
        for (seg = 0; seg < 8; seg++) {
            if (sample <= SEGMENT_END[seg]) {
                break;
            }
        }

        if (seg >= 8) {
            return (byte) (0x7f ^ mask);
        }
        byte aval = (byte) (seg << 4);
        aval |= (byte) ((seg < 2) ? (sample >> 4) & 15 : (sample >> (seg + 3)) & 15);
        return (byte) (aval ^ mask);
    }

    /**
     * Reads two source bytes per output byte from source index 0, so length counts samples and the
     * source needs 2 × length bytes.
     */
    public static void encodeSamples(final byte[] source, final byte[] destination, int destPos, int length) {
        int srcPos = 0;
        while (length > 0) {
            // little-endian 16-bit PCM sample
            final short sample = (short) ((source[srcPos++] & 0xFF) | ((source[srcPos++] & 0xFF) << 8));
            destination[destPos] = encodeSample(sample);
            --length;
            ++destPos;
        }
    }
    /**
     * G.711 mu-law (PCMU): 14-bit magnitude with a bias of 0x84, one sign bit, 3 segment bits and
     * 4 mantissa bits, all inverted. For example 0 encodes to 0xFF and -1 to 0x7F.
     */
    public static byte ulawEncode(short sample) {
        int pcm = sample;
        int mask = 0xFF;
        if (pcm < 0) {
            pcm = -pcm;
            mask = 0x7F;
        }
        // Clamping to 32635 keeps the biased value at or below 0x7FFF, so the segment never
        // exceeds 7.
        if (pcm > 32635) {
            pcm = 32635;
        }
        pcm += 0x84;
        int seg = 7;
        for (int m = 0x4000; seg > 0 && (pcm & m) == 0; m >>= 1) {
            seg--;
        }
        return (byte) (((seg << 4) | ((pcm >> (seg + 3)) & 0x0F)) ^ mask);
    }

    public static short ulawDecode(byte code) {
        // Example: 1000 encodes to 0xCE (segment 3, mantissa 1), and decoding 0xCE gives ((1 << 3)
        // + 0x84) << 3 = 1120, minus 0x84, which is 988.
        int u = ~code & 0xFF;
        int t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
        return (short) ((u & 0x80) != 0 ? 0x84 - t : t - 0x84);
    }
}

package se.drarezo.utils;

/**
 * Implementation of the XXTEA algorithm.
 */
public class XXTEA
{
    public static long DELTA = 0x9e3779b9;

    /**
     * Encrypt a block in-place, using a 128 bit key.
     * @param data The data to encrypt.
     * @param key The 128 bit key block.
     */
    public static void encrypt(byte[] data, byte[] key)
    {
        // An empty array fails here at data[n].
        int n = data.length - 1;
        long z = data[n];
        long y;
        long sum = 0;
        int e, p, q;

        if (key.length != 16)
            throw new IllegalArgumentException("Key must be 128 bits (16 bytes) long.");

        // Rounds are 6 + 52 / length, so 8 bytes take 12 rounds and 52 bytes take 7.
        q = 6 + 52 / (n + 1);

        while (q-- > 0) {
            sum += DELTA;
            e = (int) ((sum >>> 2) & 3);
            // Each byte mixes its already updated left neighbour z with its original right
            // neighbour y. The key index p & 3 ^ e parses as (p & 3) ^ e and stays in 0..3.
            for (p = 0; p < n; ++p) {
                y = data[p + 1];
                z = data[p] += (byte)
                    ((((z & 0xFF) >>> 5) ^ (y << 2)) + (((y & 0xFF) >>> 3) ^ (z << 4))
                    ^ (((sum ^ y) & 0xFF) + ((key[p & 3 ^ e]) ^ (z & 0xFF))));
            }
            // The last byte wraps around to data[0] as its right neighbour, and p equals n here
            // after the loop.
            y = data[0];
            z = data[n] += (byte)
                ((((z & 0xFF) >>> 5) ^ (y << 2)) + (((y & 0xFF) >>> 3) ^ (z << 4))
                ^ (((sum ^ y) & 0xFF) + ((key[p & 3 ^ e]) ^ (z & 0xFF))));
        }
    }

    /**
     * Decrypt a block in-place with a 128 bit key
     * @param data The data to decrypt.
     * @param key The 128 bit key block
     * @param x The number of bytes of the block.
     */
    public static void decrypt(byte[] data, byte[] key, int x)
    {
        // Only the first x bytes are decrypted, and x must equal the encrypted length so the round
        // count matches.
        int n = x - 1;
        long z;
        long y = data[0];
        int p, q;
        long sum;
        int e;

        if (key.length != 16)
            throw new IllegalArgumentException("Key must be 128 bits (16 bytes) long.");

        q = 6 + 52 / x;
        // Starts from the sum of the last encryption round and steps back by DELTA, so the loop
        // runs exactly q times.
        sum = q * DELTA;

        while (sum != 0) {
            e = (int) ((sum >>> 2) & 3);
            // Undoes encryption in reverse order: bytes n down to 1, then byte 0, each subtracting
            // the same mix term.
            for (p = n; p > 0; --p) {
                z = data[p - 1];
                y = data[p] -= (byte) (((((z & 0xFF) >>> 5) ^ (y << 2))
                        + (((y & 0xFF) >>> 3) ^ (z << 4)))
                        ^ (((sum ^ y) & 0xFF)
                        + ((key[p & 3 ^ e]) ^ (z & 0xFF))));
            }
            z = data[n];
            y = data[0] -= (byte) (((((z & 0xFF) >>> 5) ^ (y << 2))
                    + (((y & 0xFF) >>> 3) ^ (z << 4)))
                    ^ (((sum ^ y) & 0xFF)
                    + ((key[p & 3 ^ e]) ^ (z & 0xFF))));
            sum -= DELTA;
        }
    }

}

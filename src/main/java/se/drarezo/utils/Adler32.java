/*
 * Keeps two running 16-bit sums over bytes and packs them into one checksum; every update overload
 * applies the same per-byte step, and getValue reads the state without resetting it.
 */
package se.drarezo.utils;

/**
 * Class to compute an Adler-32 style checksum.
 */
public class Adler32
{
	private int sum1;
	private int sum2;
	
	public Adler32()
	{
		sum1 = 0;
		sum2 = 1;
	}
	
	public void update(int value)
	{
		// Feeds the int in most-significant-byte-first order.
		update((byte) ((0xff000000 & value) >>> 24));
		update((byte) ((0x00ff0000 & value) >>> 16));
		update((byte) ((0x0000ff00 & value) >>> 8 ));
		update((byte) ((0x000000ff & value)       ));
	}
	
	public void update(byte value)
	{
		// Masking with 0xFF adds bytes as unsigned: a fresh instance fed 0x01 ends with sum1 1 and
		// sum2 2, so getValue gives 0x00010002.
		sum1 += value & 0xFF;
		sum1 &= 0xFFFF;
		sum2 += sum1;
		sum2 &= 0xFFFF;
	}
	
	public void update(byte[] data)
	{
		for(int i = 0; i < data.length; ++i) {
			sum1 += data[i] & 0xFF;
			sum1 &= 0xFFFF;
			sum2 += sum1;
			sum2 &= 0xFFFF;
		}
	}
	
	public void update(byte[] data, int offset, int length)
	{
		for(int i = 0; i < length; ++i) {
			sum1 += data[i + offset] & 0xFF;
			sum1 &= 0xFFFF;
			sum2 += sum1;
			sum2 &= 0xFFFF;
		}
	}

	public long getValue()
	{
		// Computed as an int, so the result is sign-extended to long.
		return (sum1 << 16) | (sum2 & 0xFFFF);
	}
}

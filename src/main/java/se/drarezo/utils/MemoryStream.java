/*
 * Appends bytes to a growable in-memory array and hands back a trimmed copy of what was written;
 * rewind resets the write position so later writes overwrite from the start.
 */
package se.drarezo.utils;

public class MemoryStream
{
	private byte[] buffer;
	private int position;
	
	public MemoryStream()
	{
		buffer = new byte[256];
		position = 0;
	}
	
	public MemoryStream(int size)
	{
		buffer = new byte[size];
		position = 0;
	}

	private void grow(int size)
	{
		byte[] newBuffer = new byte[size];
		System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
		buffer = null;
		System.gc();
		buffer = newBuffer;
	}
	
	public int getPosition()
	{
		return position;
	}
	
	public byte[] getBuffer()
	{
		byte[] trimmedBuffer = new byte[position];
		System.arraycopy(buffer, 0, trimmedBuffer, 0, position);
		return trimmedBuffer;
	}
	
	public void rewind()
	{
		position = 0;
	}
	
	public void write(byte[] data, int offset, int length)
	{
		if(position + length > buffer.length) {
			// Grows to twice the needed end; for example, writing 100 bytes at position 200 into a
			// 256-byte buffer grows it to 600 bytes.
			grow(2 * (position + length));
		}
		for(int i = 0; i < length; ++i) {
			buffer[position++] = data[offset + i];
		}
	}
}

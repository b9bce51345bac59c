/*
 * Cursor over a byte array that reads and writes big-endian integers, raw bytes and strings. Every
 * call advances one shared index, so successive fields continue where the previous one ended.
 * Message and Tag pass a single instance down the parse and write recursion. No bounds are checked
 * here, so going past the array throws ArrayIndexOutOfBoundsException.
 */
package se.drarezo.flexudp.base;

import java.io.UnsupportedEncodingException;

public class PacketFormatter
{
    /**
     * Absolute position in buffer; it starts at the constructor's offset rather than at 0.
     */
    private int   index;
    private byte[] buffer;

    public PacketFormatter(byte[] buffer, int offset)
    {
        this.buffer = buffer;
        index       = offset;
    }

    public byte[] readByteArray(int size)
    {
        byte[] resultBA = new byte[size];
        
        System.arraycopy(buffer, index, resultBA, 0, resultBA.length);
        
        index += size;
        
        return resultBA;
    }
    
    public int readInt16()
    {
        // Masking with 0xff00 and 0xff undoes Java's byte sign extension, giving an unsigned
        // 0..65535: bytes ff fe yield 65534.
        return  (buffer[index++] << 8 & 0xff00) | (buffer[index++] & 0xff); 
    }
    
    /**
     * Unsigned 24-bit result, 0..16777215, by the same masking.
     */
    public int readInt24()
    {
        return  (buffer[index++] << 16 & 0xff0000) |
                (buffer[index++] << 8 & 0xff00) |
                (buffer[index++] & 0xff);            
    }
    
    /**
     * All 32 bits are kept, so a set high bit comes back negative: ff ff ff fe yields -2.
     */
    public int readInt32()
    {
        return  (buffer[index++] << 24 & 0xff000000) |
                (buffer[index++] << 16 & 0xff0000) |
                (buffer[index++] << 8 & 0xff00) |
                (buffer[index++] & 0xff);            
    }
    
    public String readString(int bytes) throws UnsupportedEncodingException
    {
        // Consumes exactly the given byte count as UTF-8; the index advances by bytes, not
        // characters.
        String str = new String(buffer, index, bytes, "UTF-8");
        index += bytes;
        return str;
    }
    
    public void writeByteArray(byte[] data)
    {
        System.arraycopy(data, 0, buffer, index, data.length);
        index += data.length;
    }
    
    public void writeInt16(short data)
    {
        // High byte first, matching readInt16.
        buffer[index++] = (byte) (data >>> 8);
        buffer[index++] = (byte) (data);
    }
    
    public void writeInt24(int data)
    {
        buffer[index++] = (byte) (data >>> 16);
        buffer[index++] = (byte) (data >>> 8);
        buffer[index++] = (byte) (data);
    }

    public void writeInt32(int data)
    {
        buffer[index++] = (byte) (data >>> 24);
        buffer[index++] = (byte) (data >>> 16);
        buffer[index++] = (byte) (data >>> 8);
        buffer[index++] = (byte) (data);
    }
    
    public void writeString(String string)
    {
        // Uses the platform default charset, the same encoding Tag.sizeOf measures, so a length
        // prefix matches the bytes written.
        writeByteArray(string.getBytes());
    }

    public byte[] getBuffer()
    {
        return buffer;
    }

    public int getIndex()
    {
        return index;
    }

    public byte readByte()
    {
        return buffer[index++];
    }

    public void skipBytes(int skip)
    {
        // Moves the cursor only, with no check against the buffer length.
        index += skip;
    }

    public void writeByte(byte value)
    {
        buffer[index++] = value;
    }
}

/*
 * Models one packet: a flag byte, a 24-bit device id, optional 16-bit send and ack numbers, then
 * optional payload bytes. The flag byte steers both directions. readFromByteArray and
 * writeToByteArray include send and ack only when the Control bit is set, and getSize mirrors this
 * with 8 or 4 header bytes. isOfType, isLastPacket and isSyncPacket test bits of that same byte,
 * and toString renders them as names.
 */
package se.drarezo.flexudp.base;

/* Packet:

    tm   (int8)   = Flag byte, see below
    id   (int24)  = Device id
    se   (int16)  = Send number [only if Control is set]
    ak   (int16)  = Ack number [only if Control is set]
    (data)        = Variable length data [only if Data is set]
*/
public class Packet
{
    /**
     * Bitwise combination of PacketTypes flags, not a single enumerated value.
     */
    private byte      type;
    private int       deviceId;
    private int       send;
    private int       ack;
    private byte[]    data;
    
    public class PacketTypes
    {
        /**
         * 0x18 is Start plus End, so isOfType(Start) and isLastPacket are also true for a
         * keep-alive packet.
         */
        static public final int KeepAlive = 0x18;
        static public final int Sync    = 0x02;
        static public final int Control = 0x01; // If set, send and ack numbers are in the header.
        static public final int Start   = 0x08; // If its the starting packet
        static public final int Data    = 0x04; // If data is attached
        static public final int End     = 0x10; // If packet is end-packet
        static public final int Ignore  = 0x80; // If this packet should be ignored
    }

	public int readFromByteArray(byte[] inputBA, int offset)
	{
	    // Read packet header
	    PacketFormatter transmitData = new PacketFormatter(inputBA, offset);
	    type     = transmitData.readByte();
	    
        deviceId = transmitData.readInt24();
	    
        if ((type & PacketTypes.Control) != 0)
        {
    	    send     = transmitData.readInt16();
    	    ack      = transmitData.readInt16();
        }
        
        // This is the formatter's absolute index in inputBA, that is offset plus 4 or 8 header
        // bytes, and it is what the method returns.
        int readBytes = transmitData.getIndex();
	    
	    if ((type & PacketTypes.Data) != 0)
	    {
	        // The payload takes every byte from the end of the header to the end of inputBA.
	        // Without the Data flag, data keeps its earlier value, which is null for a new Packet.
	        data  = new byte[inputBA.length - readBytes];
	        System.arraycopy(inputBA, readBytes, data, 0, data.length);
	    }
	    
	    return readBytes;
	}
	
	public Packet()
	{
	}

	static public int getMaximumHeaderSize()
	{
		// 8 is the Control case: flag byte, three id bytes, two send bytes and two ack bytes.
		return 8;
	}

    public int getAck()
    {
        return ack;
    }

    public byte[] getData()
    {
        return data;
    }

    public int getDeviceID()
    {
        return deviceId;
    }
    
    public int getSize()
    {
        // Example: a Control packet carrying 10 data bytes gives 8 + 10 = 18.
        int size  = (type & PacketTypes.Control) != 0 ? 8 : 4;
            size += (data != null ? data.length : 0);
        return size;
    }

    public int getSend()
    {
        return send;
    }

    public byte getType()
    {
        return type;
    }

	public boolean isLastPacket()
	{
		return isOfType(PacketTypes.End);
	}

    public boolean isOfType(int type)
    {
        // The parameter shadows the field, hence getType(). This is true if any bit of the mask is
        // set, so a multi-bit mask matches on any overlap.
        return (type & getType()) != 0;
    }

    public boolean isSyncPacket()
    {
        // Both bits are required; a packet with Sync but without Control returns false.
        return isOfType(PacketTypes.Control) && isOfType(PacketTypes.Sync);
    }
    
    public void setAck(int ack)
    {
        this.ack = ack;
    }

    public void setSend(int send)
    {
        this.send = send;
    }
    
    public Packet(int type, int id, byte[] data)
    {
        this.type = (byte) type;
        this.deviceId = id;
        this.data = data;
    }

    @Override
    public String toString()
    {
        StringBuilder str = new StringBuilder();

        // Tracks whether a "|" separator must precede the next flag name.
        boolean firstChar = true;
        
        str.append("type=");
        
        // Exact equality, so 0x18 prints KEEPALIVE while 0x19 prints CTRL|START|END.
        if (type == PacketTypes.KeepAlive)
        {
             str.append("KEEPALIVE");
        }else {
            if ((type & PacketTypes.Sync) != 0)
            {
                str.append("SYNC");
                firstChar = false;
            }
           
            if ((type & PacketTypes.Control) != 0)
            {
                if (!firstChar) str.append("|");
                    str.append("CTRL");
                firstChar = false;
            }
            if ((type & PacketTypes.Start) != 0)
            {
                if (!firstChar) str.append("|");
                str.append("START");
                firstChar = false;
            }
            if ((type & PacketTypes.Data) != 0)
            {
                if (!firstChar) str.append("|");
                str.append("DATA");
                firstChar = false;
            }
            if ((type & PacketTypes.End) != 0)
            {
                if (!firstChar) str.append("|");
                str.append("END");
                firstChar = false;
            }
            if ((type & PacketTypes.Ignore) != 0)
            {
                if (!firstChar) str.append("|");
                str.append("**IGNORE**");
                firstChar = false;
            }
        }

        // send and ack are printed even when the Control bit is clear and they are absent from the
        // wire.
        str.append(", send=").append(send);
        str.append(", ack=").append(ack);
        
        return str.toString();
    }

    public int writeToByteArray(byte[] data, int offset)
    {
        PacketFormatter transmitData = new PacketFormatter(data, offset);
        transmitData.writeByte(type);
        
        transmitData.writeInt24(deviceId);
        
        if ((type & PacketTypes.Control) != 0)
        {
            // Masks to 16 bits: send 70000 is written as 4464, and readInt16 returns 4464 on the
            // reading side.
            transmitData.writeInt16((short) (send & 0xffff));
            transmitData.writeInt16((short) (ack & 0xffff));
        }
        
        // The payload is written whenever it is non-null, whatever the Data flag. The reader only
        // extracts it when Data is set.
        if (this.data != null)
            transmitData.writeByteArray(this.data);
        
        // Absolute end index in the array, offset plus bytes written, not the packet length.
        return transmitData.getIndex();
    }
}

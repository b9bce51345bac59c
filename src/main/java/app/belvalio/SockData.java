/*
 * Builds one outgoing packet from a payload, either copied unchanged or framed. Framing applies
 * for protocol types 4 and 5, and for type 3 while core.pendingCount is positive. A framed packet
 * is a header, an optional flag byte, the payload (encrypted when longer than four bytes), a
 * trailer with the same layout as the header, and a terminating zero byte. The channel type comes
 * from the handler when one is given.
 */
package app.belvalio;

public final class SockData
{
	public String tag = "";
	public int channel = 0;
	public byte[] buffer = null;
	public int length = 0;
	public Settings2 core = null;
	public DataChannel handler = null;
	public boolean withFlag = false;
	public int type = -1;
	
	public SockData()
	{		
	}
	
	public SockData(Settings2 core, String tag, int channel, byte[] data, int length, DataChannel handler, boolean withFlag)
	{	
		// A length or channel below 1 leaves the object empty: null buffer, length 0 and null
		// core, so getType returns -1.
		if (length < 1 || channel < 1) return;
		
		this.tag = tag;
		this.channel = channel;
		this.core = core;
		
		// The 30 spare bytes leave room for header, flag, trailer and the terminating zero around
		// the payload.
		this.buffer = new byte[length+30];

		if (core.encV2)
			core.log(5,"WARNING,using SockData while encv2");

		if (core.encV2)
		{
			System.arraycopy(data, 0, buffer, 0, length);
			this.length = length;
		}
		else
		{
	        if (core.protocolType == 4 || core.protocolType == 5 || (core.protocolType == 3 && core.pendingCount > 0))
	        {
				int p1=0;
				
	         	if (Settings2.encryptionLevel >= 1)
	         	{
	         	    // With encryption, each block is keyStart, then a random byte from
	         	    // randomInRange(0x01, 0x7E), then that byte XORed with keyA, keyB, keyC and
	         	    // keyD in turn.
	         	    this.buffer[0] = core.keyStart;
	         	    this.buffer[1] = (byte)core.randomInRange(0x01, 0x7E); 
	         	    this.buffer[2] = (byte)(this.buffer[1] ^ core.keyA); 
	         	    this.buffer[3] = (byte)(this.buffer[1] ^ core.keyB); 
	         	    this.buffer[4] = (byte)(this.buffer[1] ^ core.keyC); 
	         	    this.buffer[5] = (byte)(this.buffer[1] ^ core.keyD);
	         	    p1 = 6;
	         	}
	         	else
	         	{
	         		p1 = 4;
	         		this.buffer[0] = (byte)'D';
	         		this.buffer[1] = (byte)'a';
	         		this.buffer[2] = (byte)'6';
	         		this.buffer[3] = (byte)'A';
	         	}
	         	
	     		if (withFlag)
	     		{
	     			this.buffer[p1] = (byte)'g';
	         		p1 += 1;
	     		}
	         		    
	         	// Payloads of up to four bytes are copied as is; longer ones move p1 forward by
	         	// the count that encrypt returns.
	         	if (length > 4)
	            	p1 += core.encrypt(this.buffer,p1,data,length);
	         	else
	         	{
	         	    System.arraycopy(data, 0, this.buffer, p1, length);
	         	    p1 += length;
	         	}

	        	if (Settings2.encryptionLevel >= 1)
	         	{
	         	    this.buffer[0+p1] = core.keyStart;
	         	    this.buffer[1+p1] = (byte)core.randomInRange(0x01, 0x7E); 
	         	    this.buffer[2+p1] = (byte)(this.buffer[1+p1] ^ core.keyA); 
	         	    this.buffer[3+p1] = (byte)(this.buffer[1+p1] ^ core.keyB); 
	         	    this.buffer[4+p1] = (byte)(this.buffer[1+p1] ^ core.keyC); 
	         	    this.buffer[5+p1] = (byte)(this.buffer[1+p1] ^ core.keyD);
	         	    p1 += 6;
	         	}
	        	else
	         	{
	         		this.buffer[0+p1] = (byte)'D';
	         		this.buffer[1+p1] = (byte)'a';
	         		this.buffer[2+p1] = (byte)'6';
	         		this.buffer[3+p1] = (byte)'A';
	         	    p1 += 4;	
	         	}
	        	
				// For example, a 3-byte payload with encryption level 1 and the flag gives 6+1+3+6
				// = 16, and buffer[16] is set to zero.
				this.length = p1;
				this.buffer[this.length] = 0;
	        }
	        else
	        {
	        	System.arraycopy(data, 0, this.buffer, 0, length);
				this.length = length;
	        }
  
		}
		
		this.handler = handler;
		this.withFlag = withFlag;

		if (handler != null)
		{
			this.type = handler.getChannelType();
		}
	}
	
	public int getType()
	{
		// A type taken from the handler wins; otherwise the core's current protocol type is used,
		// and -1 without either.
		if (type >= 0) return type;
		
		if (core != null)
			return core.protocolType;
		
		return -1;
	}

}

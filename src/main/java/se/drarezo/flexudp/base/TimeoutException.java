/*
 * An IOException that carries the Packet involved in the timeout, returned by getPacket.
 */
package se.drarezo.flexudp.base;

import java.io.IOException;

public class TimeoutException extends IOException
{
    private static final long serialVersionUID = 1L;

    private Packet packet;

    public TimeoutException(Packet packet)
    {
        this.packet = packet;
    }

    public Packet getPacket()
    {
        return packet;
    }
    
}

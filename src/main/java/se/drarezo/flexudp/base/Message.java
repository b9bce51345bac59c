/*
 * Builds and parses a message body: a random header, one root Tag tree, then an Adler32 checksum
 * over the tag bytes. The parsing constructor seeds the running checksum with the given nonc. It
 * then reads the header, the tag tree and the stored checksum in that order through one
 * PacketFormatter cursor. Both the stored and the computed checksum are exposed through getters.
 * Writing emits the same layout in the same order.
 */
package se.drarezo.flexudp.base;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import se.drarezo.flexudp.InvalidDataException;
import se.drarezo.utils.Adler32;
import se.drarezo.utils.Arrays;

/* Message:

    nonc (int32) = Random header
    Tag list
    ck   (int32) = Adler32 checksum over the tag bytes
*/
public class Message
{
    /**
     * Set only by the constructors and defaults to Data; it is neither read from nor written to
     * the byte stream.
     */
    private int       messageType = MessageTypes.Data;
    private int       checksum    = 0;
    /**
     * Running checksum; it is updated while reading or writing, so a Message instance should be
     * read or written once.
     */
    private Adler32   calculatedChecksum = new Adler32();
    private Tag       tags;
    
    public class MessageTypes
    {
        static public final int Ping = 0;
        static public final int Data = 1;
        static public final int Sync = 2;
    }
    
    public Message(int nonc, PacketFormatter transmitData) throws InvalidDataException, UnsupportedEncodingException
    {
        calculatedChecksum.update(nonc);
        
        readMessage(transmitData);
    }

    private void readMessage(PacketFormatter transmitData) throws InvalidDataException, UnsupportedEncodingException
    {
        // Skip the random header
        transmitData.readInt32();
    
        tags = new Tag();
        tags.readFromByteArray(transmitData);
        
        // The range starts at the fixed buffer index 4, so the message must begin at index 0 of
        // the buffer. After the header it covers exactly the tag bytes just parsed. It runs before
        // the stored checksum is read, so that checksum is not included.
        calculatedChecksum.update(transmitData.getBuffer(), 4, transmitData.getIndex() - 4);
        checksum = transmitData.readInt32();
        
    }

    /**
     * The fixed 8 covers header plus checksum; a root tag whose getSize is 6 gives 14.
     */
    public int getSize()
    {
        if (tags == null || tags.getData() == null)
            return 8;
        else
            return 8 + tags.getSize();
    }

    public void writeToByteArray(PacketFormatter output)
    {
        Random rng = new Random();
        // A fresh random header is produced on every write.
        output.writeByteArray(Arrays.INSTANCE.intToByteArray(rng.nextInt()));
        // With null tag data only the header and checksum are written, which matches the 8
        // returned by getSize.
        if (tags.getData() != null)
        {
            tags.writeToByteArray(output);
            calculatedChecksum.update(output.getBuffer(), 4, output.getIndex() - 4);
        }
        // Written last so it follows the bytes it covers.
        output.writeInt32((int) calculatedChecksum.getValue());

    }

    public Message(Tag tags)
    {
        this.tags = tags;
    }
    
    public Message(Tag tags, int messageType)
    {
        this.messageType = messageType;
        this.tags = tags;
    }

    public Adler32 getCalculatedChecksum()
    {
        return calculatedChecksum;
    }

    public int getChecksum()
    {
        return checksum;
    }

    public int getMessageType()
    {
        return messageType;
    }

    public Tag getTags()
    {
        return tags;
    }
}

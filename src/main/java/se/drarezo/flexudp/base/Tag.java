/*
 * Encodes a tree of typed values: each Tag pairs a one-byte id with a Java value, such as a
 * Boolean, Byte, Short, Integer, String or nested Tag[]. A tag is serialized as id, type byte,
 * optional length, then content. getDataType maps the value's class to a type code, and sizeOf and
 * getSize compute encoded lengths. readFromByteArray and writeToByteArray convert through a
 * PacketFormatter, recursing into Tag[] children. Array types, with bit 0x80, carry a length
 * prefix whose width bit 0x04 selects. getSize and writeToByteArray both switch to the 32-bit form
 * above 255 bytes, so computed and written sizes agree.
 */
package se.drarezo.flexudp.base;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import se.drarezo.flexudp.InvalidDataException;

/* Tag:
    tag-id  (byte)
    type    (byte)
        0000 0000 = bit \
        .... ...1 = 1 \__ (Data == true)
        0001 0000 = Byte16
        0010 0000 = Word16
        0011 0000 = Long32
        0100 0000 = Doub64
        0101 0000 = UTF-8
        0110 0000 = res--
        0111 0000 = Tag
        1---L0000 = array

        S = size length (0== 8bit size, 1== 32bit size)

    size    (optional) depends on S
    content (sized)

*/
public class Tag 
{
    public class SizeLengths
    {
        /**
         * Bit 0x04 of an array type byte: clear means a one-byte length, set means an int32
         * length.
         */
        static public final int Size8bit  = 0x00;
        static public final int Size32bit = 0x04;
    }
    
    public class DataTypes
    {
        /**
         * The high nibble is the base type. Codes with 0x80 set, such as String 0xd0 and TagArray
         * 0xf0, are followed by a length.
         */
        static public final int Bit         = 0x00;
        static public final int Byte        = 0x10;
        static public final int Word        = 0x20;
        static public final int Long        = 0x30;
        static public final int Double      = 0x40;
        static public final int Utf8        = 0x50;
        static public final int Res         = 0x60;
        static public final int Tag         = 0x70;
        static public final int Array       = 0x80;
        static public final int ByteArray   = 0x90;
        static public final int WordArray   = 0xa0;
        static public final int LongArray   = 0xb0;
        static public final int DoubleArray = 0xc0;
        static public final int String      = 0xd0;
        static public final int ResArray    = 0xe0;
        static public final int TagArray    = 0xf0;
    }

    private byte tagId;
    /**
     * Its Java class alone decides the type byte that is written.
     */
    private Object data;

    /**
     * Shared zero-length array passed to toArray only to fix the result's element type.
     */
    private static Tag[] emptyTags = new Tag[0];
    
    public Tag(byte tagId, Tag[] data)
    {
        this.tagId = tagId;
        this.data = data;
    }
    
    public static int sizeOf(Object data)
    {
        // Counts content bytes only, without id, type or length. Boolean counts 0 because its
        // value sits in the type byte. Tag[] sums each child's full getSize, and any unlisted
        // class counts 0.
        if (data instanceof Integer)
            return 4;
        else if (data instanceof Short)
            return 2;
        else if (data instanceof Byte)
            return 1;
        else if (data instanceof Boolean)
            return 0;
        else if (data instanceof String)
            return ((String) data).getBytes().length;
        else if (data instanceof Tag[])
        {
            int size = 0;
            for (int n = 0; n < ((Tag[])data).length; n++)
                size += ((Tag[])data)[n].getSize();
            return size;
        }else
            return 0;
    }

    /**
     * Copies the reference, so both tags share one data object, for example the same Tag[].
     */
    protected void copy(Tag other)
    {
        tagId = other.tagId;
        data  = other.data;
    }

    /**
     * Returns the first direct child with the id, without recursing; null when none matches or
     * data is not a Tag[].
     */
    public Tag findTag(byte id)
    {
        if (data instanceof Tag[])
        {
            for (Tag t : (Tag[])data)
            {
                if (t.getTagId() == id)
                {
                    return t;
                }
            }
        }
        return null;
    }

    public Object findTagValue(byte id, Object defaultValue)
    {
        Tag t = findTag(id);
        return (t != null) ? t.getData() : defaultValue;
    }

    public Tag[] findTags(byte id)
    {
        // The first pass counts so the result has the exact size, and the second pass fills it.
        // The method returns an empty array rather than null.
        Tag[] res;
        
        if (data instanceof Tag[])
        {
            // First pass for getting length.
            int tags = 0;
            for (Tag t : (Tag[])data)
            {
                if (t.getTagId() == id)
                    tags++;
            }
            
            res = new Tag[tags];
            
            // Second pass for filling array.
            tags = 0;
            for (Tag t : (Tag[])data)
            {
                if (t.getTagId() == id)
                    res[tags++] = t;
            }
        }else
        {
            res = new Tag[0];
        }
        return res;
    }

    public Tag[] getAllTags()
    {
        // Returns the live child array, not a copy; null when data is not a Tag[].
        if (data instanceof Tag[])
        {
           return (Tag[]) data;
        }
        return null;
    }
    
    public byte getDataType()
    {
        // Null data fails here with the tag id in the message, before the static mapping runs.
        if (data == null)
            throw new IllegalArgumentException("Tag value is null for tag " + tagId);
        
        return (byte) getDataType(data);
    }

    public Object getData()
    {
        return data;
    }

    public int getSize()
    {
        // Examples: "abc" has sizeOf 3 and the array bit set, and 3 <= 255 gives 3 + 2 + 1 = 6. An
        // Integer gives 4 + 2 = 6. A 300-byte String gives 300 + 2 + 4 = 306.
        byte type = getDataType();
        int size = sizeOf(data);

        if ((type & Tag.DataTypes.Array) != 0)
        {
            if (size > 0xff)
            {
                size += 2 + 4;
            }else
            {
                size += 2 + 1;
            }
        }else
        {
            size += 2;
        }
        
        return size;
    }

    public byte getTagId()
    {
        return tagId;
    }

    public void readFromByteArray(PacketFormatter input) throws InvalidDataException, UnsupportedEncodingException
    {
        // Each read is preceded by requireBytes, so truncated input raises InvalidDataException
        // instead of an index exception.
        requireBytes(input, 2);
        tagId = input.readByte();
        
        byte type = (byte) input.readByte();

        int size = 0;
        
        // A length is read only for array types; for other types size stays 0.
        if (typeIsArray(type))
        {
            if (lengthIs32bit(type))
            {
                requireBytes(input, 4);
                size = input.readInt32();
            }
            else
            {
                requireBytes(input, 1);
                // & 0xff turns the signed byte into a length of 0..255.
                size = input.readByte() & 0xff;
            }
        }
        
        // getTypePart returns a signed byte, so codes above 0x7f need (byte) casts to match: 0xd0
        // becomes -48.
        switch (getTypePart(type))
        {
            // A Bit carries its value in the low bit of the type byte and has no content bytes.
            case DataTypes.Bit:         this.data = (type & 0x01) == 1 ? true : false; break;
            case DataTypes.Byte:        requireBytes(input, 1); this.data = new Byte(input.readByte()); break;
            case DataTypes.Word:        requireBytes(input, 2); this.data = new Short((short) input.readInt16()); break;
            case DataTypes.Long:        requireBytes(input, 4); this.data = new Integer(input.readInt32()); break;
            case (byte) DataTypes.String:
                // Rejects negative int32 lengths and lengths over 1,000,000 bytes before
                // allocating the string.
                if (size >= 0 && size <= 1_000_000)
                {
                    requireBytes(input, size);
                    this.data = input.readString(size);
                }
                else
                    throw new InvalidDataException(input.getBuffer(), input.getIndex());
                break;
            case (byte) DataTypes.TagArray:
                requireBytes(input, size);
                // offset marks where the child bytes begin. Whole child tags are read until the
                // cursor reaches or passes offset + size, so a size of 0 reads nothing and yields
                // an empty array.
                int offset    = input.getIndex();
                
                ArrayList<Tag> tags = new ArrayList<Tag>();
                if (size > 0)
                    do
                    {
                        Tag tag = new Tag();
                        tag.readFromByteArray(input);
                        tags.add(tag);
                        
                    }while(input.getIndex() < offset + size);
                
                this.data = tags.toArray(emptyTags);
                break;
            default:
                // Any other type part, such as 0x40, sets data to null and consumes no content
                // bytes.
                this.data = null;
        }
    }

    private static void requireBytes(PacketFormatter input, int count) throws InvalidDataException
    {
        // Comparing against the remaining byte count keeps the index out of the sum; negative
        // counts are rejected too.
        if (count < 0 || count > input.getBuffer().length - input.getIndex())
            throw new InvalidDataException(input.getBuffer(), input.getIndex());
    }

    public void setData(Object o)
    {
        this.data = o;
    }
    
    public void writeToByteArray(PacketFormatter output)
    {
        output.writeByte(tagId);

        int size = sizeOf(data);
        // Throws IllegalArgumentException for null or unsupported data, after the id byte has
        // already been written.
        byte type = (byte) getDataType(data);
       
        if (data instanceof Boolean)
        {
            // A Boolean writes type 0x00 with its value in the low bit: true gives 0x01.
            output.writeByte((Boolean) data ? (byte)(type | 1) : type);
        }else if (typeIsArray(type))
        {
            // Uses the same 0xff threshold as getSize. A 300-byte String writes 0xd4, then an
            // int32 300; "abc" writes 0xd0, then 0x03.
            if (size > 0xff)
            {
                output.writeByte((byte) (type | SizeLengths.Size32bit));
                output.writeInt32(size);
            }else
            {
                output.writeByte((byte) (type | SizeLengths.Size8bit));
                output.writeByte((byte) size);
            }
        }else
        {
            output.writeByte(type);
        }
        
        // Integer and Short use separate if statements. Since data has one class, at most one
        // content branch runs.
        if (data instanceof Integer)
            output.writeInt32((Integer) data);
        
        if (data instanceof Short)
            output.writeInt16((Short) data);
        
        if (data instanceof Byte)
            output.writeByte((Byte) data);
        else
        if (data instanceof String)
            output.writeString((String) data);
        else
        if (data instanceof Tag[])
        {
            // Children are written in order, each with its own header, so their total equals
            // sizeOf(data).
            for (Tag t : (Tag[]) data)
            {
                t.writeToByteArray(output);
            }
        }
    }

    public Tag(byte tagId, Object data)
    {
        this.tagId = tagId;
        this.data  = data;
    }

    public Tag()
    {
    }
    
    public static int getDataType(Object data)
    {
        // Maps the value's class to its DataTypes code; null and any other class throw
        // IllegalArgumentException.
        if (data instanceof Boolean)
            return DataTypes.Bit;
        else
        if (data instanceof Byte)
            return DataTypes.Byte;
        else
        if (data instanceof Short)
            return DataTypes.Word;
        else
        if (data instanceof Integer)
            return DataTypes.Long;
        else
        if (data instanceof Double)
            return DataTypes.Double;
        else
        if (data instanceof Character)
            return DataTypes.Utf8;
        else
        if (data instanceof Byte[])
            return DataTypes.ByteArray;
        else
        if (data instanceof Short[])
            return DataTypes.WordArray;
        else
        if (data instanceof Integer[])
            return DataTypes.LongArray;
        else
        if (data instanceof Double[])
            return DataTypes.DoubleArray;
        else
        if (data instanceof String)
            return DataTypes.String;
        else
        if (data instanceof Tag[])
            return DataTypes.TagArray;
        else
        if (data == null)
            throw new IllegalArgumentException("Tag data is null");
        else
            throw new IllegalArgumentException("Can't convert this type: " + data.getClass().getName());
    }
    
    public static byte getTypePart(byte type)
    {
        // Keeps the high nibble, dropping the length-width bit 0x04 and the Bit value bit 0x01.
        return (byte) (type & 0xf0);
    }
    
    public static boolean typeIsArray(byte type)
    {
        return (type & DataTypes.Array) != 0;
    }

    public static boolean lengthIs32bit(byte type)
    {
        return (type & SizeLengths.Size32bit) != 0;
    }
}

/*
 * Pairs a one-byte tag id with a value; packFields turns each pair into a child Tag.
 */
package se.drarezo.flexudp.messages;

public class FieldContainer {
	
	public FieldContainer(byte type, Object value) {
		super();
		this.type = type;
		this.value = value;
	}
	private byte type;
	private Object value;
	
	public byte getType() {
		return type;
	}
	public Object getValue() {
		return value;
	}

}

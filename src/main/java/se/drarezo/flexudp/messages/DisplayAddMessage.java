/*
 * Decodes a display-add tag into typed fields and caches them for the getters. Each numbered child
 * is read with extractTag and falls back to a default when it is absent. Nested option tags become
 * an OptionMessage array through extractArray and the message formatter. Only the icon is read
 * from the stored tag on demand.
 */
package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class DisplayAddMessage extends FlexMessage {

	private int id;
	private String textLeft;
	private String textRight;
	private String textTop;
	private String textBottom;
	private int foregroundColor;
	private int backgroundColor;
	private String sound;
	private int vibrate;
	private int priority;
	private Tag tag;
	private OptionMessage[] options;
	private int sendingClient;
	
	/**
	 * Leaves every field at its Java default and the tag null.
	 */
	public DisplayAddMessage() {
	}
	
	public DisplayAddMessage(Tag tag, MessageFormatter mf) throws MessageParsingException {
		this.tag = tag;

		// Each cast must match the data type that child carries; a missing child or null data
		// yields the default, here -1.
		id = (Integer) extractTag(tag, (byte) 1, new Integer(-1));
		
		foregroundColor = (Integer) extractTag(tag, (byte) 3, new Integer(0x000000));
		backgroundColor = (Integer) extractTag(tag, (byte) 2, new Integer(0xff0000));
		textLeft = (String) extractTag(tag, (byte) 4, null);
		textRight = (String) extractTag(tag, (byte) 5, null);
		textTop = (String) extractTag(tag, (byte) 6, null);
		textBottom = (String) extractTag(tag, (byte) 7, null);
		sound = (String) extractTag(tag, (byte) 8, null);
		// Vibrate arrives as a Byte and priority as a Short, unboxed into int fields with defaults
		// 1 and -1.
		vibrate = (Byte) extractTag(tag, (byte) 9, new Byte((byte)1));
		priority = (Short) extractTag(tag, (byte) 10, new Short((short)-1));
		sendingClient = (Integer) extractTag(tag, (byte) 11, new Integer(-1));
		
		// When no option children exist this is the empty default array, so the field is not null.
		options = (OptionMessage[]) extractArray(tag, (byte) MessageFormatter.TagID.INSTANCE.getOPTION(), mf, new OptionMessage[] {});
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getForegroundColor() {
		return foregroundColor;
	}

	/**
	 * Looks up child 15 on every call rather than caching it, so it needs a stored tag from the
	 * tag-based constructor.
	 */
	public String getIcon() {
		return (String) extractTag(tag, (byte) 15, null);
	}

	public int getId() {
		return id;
	}

	public OptionMessage[] getOptions() {
		return options;
	}

	public int getPriority() {
		return priority;
	}

	public int getSendingClient() {
		return sendingClient;
	}

	public String getSound() {
		return sound;
	}

	public Tag getTags() {
		return tag;
	}

	public String getTextBottom() {
		return textBottom;
	}

	public String getTextLeft() {
		return textLeft;
	}

	public String getTextRight() {
		return textRight;
	}

	public String getTextTop() {
		return textTop;
	}

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getDISPLAYADD();
	}

	public int getVibrate() {
		return vibrate;
	}
	
}

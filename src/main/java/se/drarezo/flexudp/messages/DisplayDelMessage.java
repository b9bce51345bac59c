/*
 * Decodes a display-delete tag into cached fields. It uses the same child ids as DisplayAddMessage
 * for id (1), sound (8), vibrate (9) and sending client (11).
 */
package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class DisplayDelMessage extends FlexMessage {

	private int id;
	private String sound;
	private int vibrate;
	private Tag tags;
	private int sendingClient;
	
	public DisplayDelMessage(Tag tags) {
		this.tags = tags;
		
		// Missing children fall back to id -1, sound null, vibrate 1 and sending client -1;
		// vibrate is a Byte unboxed into an int.
		id = (Integer) extractTag(tags, (byte) 1, new Integer(-1));
		sound = (String) extractTag(tags, (byte) 8, null);
		vibrate = (Byte) extractTag(tags, (byte) 9, new Byte((byte) 1));
		sendingClient = (Integer) extractTag(tags, (byte) 11, new Integer(-1));
	}

	public int getId() {
		return id;
	}

	public int getSendingClient() {
		return sendingClient;
	}

	public String getSound() {
		return sound;
	}

	public Tag getTags() {
		return tags;
	}

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getDISPLAYDEL();
	}

	public int getVibrate() {
		return vibrate;
	}
	
}

/*
 * Reads only the sending client, field 11, from a display-clear tag, and keeps neither the tag nor
 * any other field.
 */
package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class DisplayClearMessage extends FlexMessage {

	private int sendingClient;

	public DisplayClearMessage(Tag tags) {
		// Defaults to -1 when field 11 is missing or null.
		sendingClient = (Integer) (extractTag(tags, (byte) 11, new Integer(-1)));
	}

	public int getSendingClient() {
		return sendingClient;
	}

	public Tag getTags() {
		return null;
	}

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getDISPLAYCLEAR();
	}

}

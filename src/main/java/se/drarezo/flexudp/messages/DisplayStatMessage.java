/*
 * Decodes a status-text tag, keeping the text from field 1 and the sending client from field 11.
 */
package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class DisplayStatMessage extends FlexMessage {
	
	private String text;
	private Tag tags;
	private int sendingClient;

	public DisplayStatMessage(Tag tags) {
		this.tags = tags;
		
		text = (String) extractTag(tags, (byte) 1, null);
		// The sending client defaults to -1 when absent, and the text defaults to null.
		sendingClient = (Integer) extractTag(tags, (byte) 11, new Integer(-1));
	}

	public int getSendingClient() {
		return sendingClient;
	}

	public Tag getTags() {
		return tags;
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getDISPLAYSTAT();
	}

}

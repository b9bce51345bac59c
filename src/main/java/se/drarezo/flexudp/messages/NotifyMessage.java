/*
 * Wraps a notify tag and reads the object name and version from children 1 and 2 each time they
 * are requested.
 */
package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class NotifyMessage extends FlexMessage {
	
	public NotifyMessage(Tag tags) {
		this.tags = tags;
	}
	
	public String getObjectName() {
		return (String) extractTag(tags, (byte) 1, null);
	}
	
	public int getObjectVersion() {
		// A missing version yields 0; the data must be an Integer for the cast.
		return (Integer) extractTag(tags, (byte) 2, 0);
	}

	private Tag tags;

	public Tag getTags() {
		return tags;
	}

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getNOTIFY();
	}
}

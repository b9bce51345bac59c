/*
 * Holds an install tag and reads the URL from child 1 when asked, defaulting to null.
 */
package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class InstallMessage extends FlexMessage {
	
	private Tag tags;
	public InstallMessage(Tag tags) {
		super();
		this.tags = tags;
	}

	public Tag getTags() {
		return tags;
	}

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getINSTALL();
	}

	public String getUrl() {
		// Reads the tag on each call; nothing is cached.
		return (String) extractTag(tags, (byte) 1, null);
	}
}

/*
 * Has no fields: getTags builds a new empty group tag on every call.
 */
package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class SecurePingMessage extends FlexMessage {

	public Tag getTags() {
		// The outer id matches getType, and the child array is empty rather than null.
		return new Tag((byte) MessageFormatter.TagID.INSTANCE.getGROUP(), new Tag[] { });
	}

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getGROUP();
	}

}

/*
 * Reads a reconnect delay and a change-servers flag from a reconnect tag.
 */
package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class ReconnectMessage extends FlexMessage {
	
	public ReconnectMessage(Tag tags) {
		this.tags = tags;
		// The delay defaults to 5 when absent and is unboxed from a Byte; changeServers defaults
		// to false.
		this.delay = (Byte) extractTag(tags, (byte) 1, new Byte((byte) 5));
		this.changeServers = (Boolean) extractTag(tags, (byte) 2, Boolean.FALSE);
	}

	private int delay;
	private Tag tags;
	private boolean changeServers;
	
	public boolean getChangeServers() {
		return changeServers;
	}
	
	public int getDelay() {
		return delay;
	}

	public Tag getTags() {
		return tags;
	}

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getRECONNECT();
	}
}

package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class RouteMessage extends FlexMessage {
	
	public static final byte TAG_TO_CLIENT = 1;
	public static final byte TAG_FROM_CLIENT = 2;
	public static final byte TAG_MESSAGE_ID = 3;
	public static final byte TAG_CLIENT_MESSAGE = 4;

	public static final byte TAG_DISTRIBUTE = 5;
	public static final byte TAG_TO_SUBSCRIBERS = 6;
	public static final byte TAG_TO_CLIENT_ID = 7;
	
	private Tag tags;

	/**
	 * Creates a route message that wraps the given message for distribution to a target client.
	 * 
	 * @param targetClient Target for message
	 * @param message Message to be sent
	 */
	public RouteMessage(Integer targetClient, FlexMessage message) {
		// Only the distribute flag, target id and wrapped tags are packed; tags 1, 2, 3 and 6 are
		// never set. The wrapped message's tags go in a one-element array, which holds null for a
		// DisplayClearMessage.
		this.tags = packFields(new FieldContainer[] {
			new FieldContainer(TAG_DISTRIBUTE, Boolean.TRUE),
			new FieldContainer(TAG_TO_CLIENT_ID, targetClient),
			new FieldContainer(TAG_CLIENT_MESSAGE , new Tag[] {
					message.getTags()
			})
		});
	}
	
	public Tag getTags() {
		return tags;
	}

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getROUTE();
	}
}

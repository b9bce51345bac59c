/*
 * Decodes an RPC reply tag into a method name, a call id and the list of command strings.
 */
package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class RpcReplyMessage extends FlexMessage {
	
	public static final byte TAG_METHOD = 2;
	public static final byte TAG_CALL_ID = 3;
	public static final byte TAG_COMMAND = 4;

	private Tag tags;
	private String[] commands;
	private String callId;
	private String method;

	public RpcReplyMessage(Tag tags, MessageFormatter mf) {
		this.tags = tags;
		this.method = (String) extractTag(tags, TAG_METHOD, null);
		// The call id defaults to an empty string rather than null, while method defaults to null.
		this.callId = (String) extractTag(tags, TAG_CALL_ID, "");
		// Collects every child with id 4 in order; with none, the array is empty.
		this.commands = extractStringArray(tags, TAG_COMMAND);
	}
	
	public String getCallId() {
		return callId;
	}
	
	public String[] getCommands() {
		return commands;
	}

	public String getMethod() {
		return method;
	}
	
	public Tag getTags() {
		return tags;
	}
	
	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getRPC_REPLY();
	}
	
}

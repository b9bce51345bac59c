/*
 * Converts between an SMS relay tag and its status, flags, terminal, message, message id and
 * server client id. One constructor decodes a received tag. The other three pack only the fields
 * they take.
 */
package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class SmsRelayMessage extends FlexMessage {
	
	public static final int FLAG_NORMAL = 0;
	public static final int FLAG_FLASH = 1;
	public static final int FLAG_DATA = 2;

	/**
	 * These bits lie above bit 15: 1 << 16 is 65536 and 1 << 19 is 524288.
	 */
	public static final int FLAG_MESSAGE_DELIVERED = 1 << 18;
	public static final int FLAG_MESSAGE_ENQUEUED = 1 << 16;
	public static final int FLAG_MESSAGE_SENT = 1 << 17;
	public static final int FLAG_MESSAGE_FAILED = 1 << 19;
	
	/**
	 * 131072 equals 1 << 17 and 65536 equals 1 << 16, the same values as FLAG_MESSAGE_SENT and
	 * FLAG_MESSAGE_ENQUEUED.
	 */
	public static final int STATUS_INCOMING_ENABLED = 131072; 
	public static final int STATUS_OUTGOING_ENABLED = 65536;
	public static final int STATUS_RELAY_AVAILABLE = 2;
	public static final int STATUS_RELAY_SUPPORTED = 1;
	public static final int STATUS_NOT_SUPPORTED = 0;
	
	private String message;
	private String remoteTerminal;
	private Integer flags;
	private Integer status;
	private Tag tags;
	private Integer messageId;
	private Integer serverClientId;
	
	public SmsRelayMessage(Tag tags, MessageFormatter mf) {
		this.tags = tags;
		
		// The Integer fields default to 0 and the terminal to "", so after decoding only message
		// can be null.
		this.message = (String) extractTag(tags, (byte) 3, null);
		this.remoteTerminal = (String) extractTag(tags, (byte) 4, "");
		this.flags = (Integer) extractTag(tags, (byte) 2, 0);
		this.status = (Integer) extractTag(tags, (byte) 1, 0);
		this.messageId = (Integer) extractTag(tags, (byte) 5, 0);
		this.serverClientId = (Integer) extractTag(tags, (byte) 6, 0);
	}
	
	public SmsRelayMessage(int status, int flags, String terminal, String message) {
		this.status = status;
		this.flags = flags;
		this.remoteTerminal = terminal;
		this.message = message;
		// Fields are packed in the order 1, 2, 4, 3, so field 4 comes before field 3 in the child
		// array.
		this.tags = packFields(new FieldContainer[] {
				new FieldContainer((byte) 1, status),
				new FieldContainer((byte) 2, flags),						
				new FieldContainer((byte) 4, remoteTerminal),
				new FieldContainer((byte) 3, message)
			});
	}
	
	/**
	 * Only status is set; the other Integer fields stay null, unlike after decoding where they
	 * default to 0.
	 */
	public SmsRelayMessage(int status) {
		this.status = status;
		this.tags = packFields(new FieldContainer[] {
				new FieldContainer((byte) 1, status)		
			});
	}

	public SmsRelayMessage(int status, int messageId, int flags) {
		this.status = status;
		this.messageId = messageId;
		this.flags = flags;
		// Terminal, message and server client id are neither packed nor set, so their getters
		// return null.
		this.tags = packFields(new FieldContainer[] {
				new FieldContainer((byte) 1, status),
				new FieldContainer((byte) 2, flags),
				new FieldContainer((byte) 5, messageId)		
			});
	}
	
	public Integer getFlags() {
		return flags;
	}
	
	public String getMessage() {
		return message;
	}
	
	public Integer getMessageId() {
		return messageId;
	}
	
	public String getRemoteTerminal() {
		return remoteTerminal;
	}
	
	public Integer getServerClientId() {
		return serverClientId;
	}

	public Integer getStatus() {
		return status;
	}
	
	public Tag getTags() {
		return tags;
	}

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getSMSRELAY();
	}
}

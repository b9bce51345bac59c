/*
 * Marks a message that failed to parse, keeping its id and the underlying exception as the cause.
 */
package se.drarezo.flexudp.messages;

public class MessageParsingException extends Exception {

	private int messageId;
	private static final long serialVersionUID = 1L;

	public MessageParsingException(int messageId, Exception e) {
		initCause(e);
		this.messageId = messageId;
	}
	
	public String getMessage() {
		// Formats the id in hex, so id 26 reads "1a".
		return String.format("Failed to parse message with id %x", messageId);
	}

}

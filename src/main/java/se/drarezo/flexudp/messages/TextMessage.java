/*
 * Decodes a text message tag into text, sender, flags, id, timeout and attached options. Absent
 * children fall back to defaults.
 */
package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class TextMessage extends FlexMessage {
	
	public static final int FLAG_FLASH = 0;
	public static final int FLAG_INBOX = 1;
	
	private String text;
	private Tag tags;
	private OptionMessage[] options;
	private Integer id;
	private Integer flags;
	private Integer timeout;
	private String from;
	
	public TextMessage(Tag tags, MessageFormatter mf) throws MessageParsingException {
		this.tags = tags;
		
		this.text = (String) extractTag(tags, (byte) 1, null);
		// The sender defaults to "", and flags, id and timeout to 0, so only text can be null.
		this.from = (String) extractTag(tags, (byte) 2, "");
		this.flags = (Integer) extractTag(tags, (byte) 3, 0);
		this.id = (Integer) extractTag(tags, (byte) 4, 0);
		this.timeout = (Integer) extractTag(tags, (byte) 5, 0);
		
		// Option children become OptionMessage objects through the formatter, with an empty array
		// when none are present.
		this.options = (OptionMessage[]) extractArray(tags, (byte) MessageFormatter.TagID.INSTANCE.getOPTION(), mf, new OptionMessage[] {});
	}
	
	public Integer getFlags() {
		return flags;
	}

	public String getFrom() {
		return from;
	}
	
	public Integer getId() {
		return id;
	}
	
	public OptionMessage[] getOptions() {
		return options;
	}

	public Tag getTags() {
		return tags;
	}

	public String getText() {
		return text;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getTEXTMESSAGE();
	}

}

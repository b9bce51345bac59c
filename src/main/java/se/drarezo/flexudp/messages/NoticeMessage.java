/*
 * Converts between a notice tag and its severity, summary and detail. One constructor decodes an
 * incoming tag. The other builds an outgoing tag from the values through packFields.
 */
package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class NoticeMessage extends FlexMessage {
 
	public static final byte TAG_DETAIL = 3;
	public static final byte TAG_SUMMARY = 2;
	public static final byte TAG_SEVERITY = 1;
	
	/**
	 * Severity levels rise from 0 to 100, so a larger value means a more serious notice.
	 */
	public static final byte SEVERITY_DEBUG = 0;
	public static final byte SEVERITY_WARNING = 25;
	public static final byte SEVERITY_ERROR = 50;
	public static final byte SEVERITY_FATAL = 100;
	
	private byte severity;
	private String summary;
	private Tag tags;
	private String detail;
	
	public NoticeMessage(Tag tags) {
		this.tags = tags;
		
		// A missing severity falls back to SEVERITY_DEBUG; summary and detail fall back to null.
		severity = (Byte) extractTag(tags, TAG_SEVERITY, new Byte(SEVERITY_DEBUG));
		summary = (String) extractTag(tags, TAG_SUMMARY, null);
		detail = (String) extractTag(tags, TAG_DETAIL, null);
	}
	
	public NoticeMessage(byte severity, String summary, String detail) {
		this.severity = severity;
		this.summary = summary;
		this.detail = detail; 
		// Packs fields 1, 2 and 3 in that order; a null summary or detail still gets a slot,
		// holding a null value.
		this.tags = packFields(new FieldContainer[] {
			new FieldContainer(TAG_SEVERITY, new Byte(severity)),
			new FieldContainer(TAG_SUMMARY, summary),
			new FieldContainer(TAG_DETAIL, detail)
		});
		
	}
	
	public String getDetail() {
		return detail;
	}
	
	public byte getSeverity() {
		return severity;
	}
	
	public String getSummary() {
		return summary;
	}

	public Tag getTags() {
		return tags;
	}

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getNOTICE();
	}
	
}

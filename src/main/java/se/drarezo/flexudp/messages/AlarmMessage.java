package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

/**
 * Reads tag ids 1 to 3; a missing or null-valued item becomes -1, the same value the other
 * constructor treats as absent.
 */
public class AlarmMessage extends FlexMessage {
	public static final byte TAG_ITEM = 3;
	public static final byte TAG_TYPE = 2;
	public static final byte TAG_ID = 1;
	
	public static final String BUTTON = "BUTTON";
	
	private String id;
	private String alarmType;

	private int item;
	private Tag tag;
	
	public AlarmMessage(Tag tag) {
		this.tag = tag;
		
		id = (String) extractTag(tag, TAG_ID, null);
		alarmType = (String) extractTag(tag, TAG_TYPE, null);
		item = (Integer) extractTag(tag, TAG_ITEM, new Integer(-1));
	}

	/**
	 * Creates an alarm message.
	 * 
	 * If item is not -1 then it is included in the packed fields.
	 * 
	 * @param id ID for this alarm
	 * @param type Type of alarm
	 * @param item -1 if item should not be added
	 */
	public AlarmMessage(String id, String type, int item) {
		this.id = id;
		this.alarmType = type;
		this.item = item;
		
		// With item -1 the third slot is null, so packFields leaves a null third field rather than
		// shrinking the array.
		FieldContainer[] fc = new FieldContainer[] {
			new FieldContainer(TAG_ID, id),
			new FieldContainer(TAG_TYPE, type),
			item != -1 ? new FieldContainer(TAG_ITEM, new Integer(item)) : null
		};
		
		this.tag = packFields(fc);
	}
	
	public String getAlarmType() {
		return alarmType;
	}

	public String getId() {
		return id;
	}

	public int getItem() {
		return item;
	}

	public Tag getTags() {
		return tag;
	}

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getALARM();
	}
	
}

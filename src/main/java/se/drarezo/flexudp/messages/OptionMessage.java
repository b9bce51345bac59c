/*
 * Decodes one menu option: its text, its icon, nested sub-options and a list of actions. Actions
 * are children whose ids appear in optionTagIds. Children with the 0x80 bit set are converted to
 * objects by the message formatter, and the rest keep their raw data.
 */
package se.drarezo.flexudp.messages;

import java.util.ArrayList;
import java.util.List;

import se.drarezo.flexudp.base.Tag;
import se.drarezo.utils.Arrays;

public class OptionMessage extends FlexMessage {
	
	public static final byte TAG_TEXT = 1;
	public static final byte TAG_CALLBACK = 2;
	public static final byte TAG_INFOTEXT = 3;
	public static final byte TAG_WEB = 4;
	public static final byte TAG_MODULE = 5;
	public static final byte TAG_APP = 6;
	public static final byte TAG_ICON = 7;
	
	private String text;
	private Tag tags;
	private String icon;
	private OptionMessage[] options;
	private List<FieldContainer> actions;
	
	/**
	 * Text and icon ids are left out, so those children never become actions.
	 */
	private static final byte[] optionTagIds = new byte[] {
		TAG_CALLBACK,
		TAG_INFOTEXT,
		TAG_WEB,
		TAG_MODULE,
		TAG_APP,
	
		// Message types that are also accepted as actions
		(byte) MessageFormatter.TagID.INSTANCE.getRPC_CALL(),
		(byte) MessageFormatter.TagID.INSTANCE.getALARM(),
		(byte) MessageFormatter.TagID.INSTANCE.getUSER(),
	};

	public OptionMessage(Tag tags, MessageFormatter mf) throws MessageParsingException {
		this.tags = tags;
		
		text = (String) extractTag(tags, TAG_TEXT, null);
		icon = (String) extractTag(tags, TAG_ICON, null);
		
		// Nested option children go through extractArray, so an option can carry its own
		// sub-options, and none gives an empty array.
		options = (OptionMessage[]) extractArray(tags, (byte) MessageFormatter.TagID.INSTANCE.getOPTION(), mf, new OptionMessage[] {});
		
		this.actions = new ArrayList<FieldContainer>();
		// Actions keep the order of the children in the tag, and duplicate ids each add their own
		// entry.
		for (Tag tag: tags.getAllTags()) {
			if (Arrays.INSTANCE.contains(optionTagIds, tag.getTagId())) {
				if ((tag.getTagId() & 0x80) != 0) {
					// It's a tag, so assimilate it
					this.actions.add(new FieldContainer(tag.getTagId(), mf.readDataFromTags(tag.getTagId(), tag)));
				} else {
					// Simple datatype, add as is
					this.actions.add(new FieldContainer(tag.getTagId(), tag.getData()));
				}
			}
		}
	}
	
	public List<FieldContainer> getActions() {
		return this.actions;
	}
	
	public String getIcon() {
		return icon;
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

	public int getType() {
		return MessageFormatter.TagID.INSTANCE.getOPTION();
	}
}

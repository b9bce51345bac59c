/*
 * Provides the shared helpers that subclasses use to read child tags by id and to build outgoing
 * tags. packFields stamps each built tag with the subclass's getType.
 */
package se.drarezo.flexudp.messages;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import se.drarezo.flexudp.base.Tag;

/**
 * 
 * Base class for messages exchanged over UDP.
 * 
 *
 */
public abstract class FlexMessage implements IFlexMessage {
	/**
	 * Any value other than -1 overrides how many slots packFields allocates, replacing the
	 * container count.
	 */
	protected int numFields = -1;
	
	public static final int ID = 4;
	
	/**
	 * Counts the matches first so the result is sized exactly, then builds it with res's component
	 * type so callers can cast it to that array type. Children with ids [1, X, 4, X] for field X
	 * give two elements in tag order; no data or no match returns res itself.
	 */
	protected <T> T[] extractArray(Tag tag, byte field, MessageFormatter mf, T[] res) throws MessageParsingException {
		int no = 0;
		Object[] js = (Object[]) tag.getData();
		
		if (js == null) {
			return res;
		}
		
		for (Object j: js) {
			if (((Tag) j).getTagId() == field) {
				no ++;
			}
		}

		if (no == 0) {
			return res;
		}
		
		@SuppressWarnings("unchecked")
		T[] ret = (T[]) Array.newInstance(res.getClass().getComponentType(), no);
		
		int i = 0;
		for (Object o: js) {
			Tag j = (Tag) o;
			if (j.getTagId() == field) {
				ret[i++] = (T) mf.readDataFromTags(j.getTagId(), j);
			}
		}
		
		return ret;
	}
	
	protected List<Tag> extractOptionalFields(Tag tag) {
		Object[] tags = (Object[]) tag.getData();
		
		List<Tag> ret = new ArrayList<Tag>();
		
		for (int i = 0; i < tags.length; i++) {
			Tag j = (Tag) tags[i];
			
			// Keeps only ids with the 0x80 bit set, e.g. 0x81 but not 0x01; the data must be a
			// non-null Tag array.
			if ((j.getTagId() & 0x80) != 0) {
				ret.add(j);
			}
		}
		
		return ret;
	}
	
	protected String[] extractStringArray(Tag js, byte field) {
		int no = 0;
		Object[] jj = (Object[]) js.getData();
		
		if (jj != null) {
			for (int i = 0; i < jj.length; i++) {
				if (((Tag) jj[i]).getTagId() == field) {
					no++;
				}
			}
		}
		
		// Length is zero when the data is null or nothing matches, so an empty array comes back
		// rather than null.
		String[] res = new String[no];
		int i = 0;
		
		if (jj != null) {
			for (int k = 0; k < jj.length; k++) {
				if (((Tag) jj[k]).getTagId() == field) {
					res[i++] = (String) ((Tag) jj[k]).getData();
				}
			}
		}
		return res; 
	}

	protected Object extractTag(Tag tag, byte tagId, Object def) {
		Tag res = tag.findTag(tagId);
		
		Object data;
		if (res != null) {
			data = res.getData();
			
			if (data != null) {
				return data;
			}
		}
		
		return def;
	}

	protected Tag packFields(FieldContainer[] fc) {
		int numFields = this.numFields != -1 ? this.numFields : fc.length;
		// With zero fields the outer data is null, not an empty array; a null container leaves its
		// slot null, which skips an optional field.
		Tag[] fields = numFields > 0 ? new Tag[numFields] : null;

		// Subclass constructors reach this call, so getType must not rely on instance fields set
		// later.
		Tag export = new Tag((byte) getType(), fields);
		
		for (int i = 0; i < numFields; i++) {
			if (fc[i] != null) {
				fields[i] = new Tag(fc[i].getType(), fc[i].getValue()); 
			}
		}
		
		return export;
	}

	public abstract Tag getTags();

	public abstract int getType();
	
}

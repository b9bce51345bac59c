/*
 * Wraps a user message as a Tag, either read from a received Tag or packed from given strings. The
 * parsing constructor reads field ids 1, 2, 3 and 4 as user, function, password and active
 * functions, and reads the function list under the formatter's FUNCTIONS id. The packing
 * constructors set only the tag, so on those instances every getter except getTags and getType
 * returns null.
 */
package se.drarezo.flexudp.messages;

import se.drarezo.flexudp.base.Tag;

public class UserMessage extends FlexMessage {
    private Tag tag;
    private String user;
    private String function;
    private String password;
    private String[] activeFunctions;
    private FunctionMessage[] functions;

    /**
     * Reads each field by its numeric id from the given tag. The values for ids 1 to 3 are cast to
     * String, so a non-string value there throws ClassCastException.
     */
    public UserMessage(Tag tag, MessageFormatter formatter) throws MessageParsingException {
        this.tag = tag;
        user = (String) extractTag(tag, (byte) 1, null);
        function = (String) extractTag(tag, (byte) 2, null);
        password = (String) extractTag(tag, (byte) 3, null);
        activeFunctions = extractStringArray(tag, (byte) 4);
        functions = extractArray(tag, (byte) MessageFormatter.TagID.INSTANCE.getFUNCTIONS(), formatter, new FunctionMessage[0]);
    }

    public String[] getActiveFunctions() {
        return activeFunctions;
    }

    public String getFunction() {
        return function;
    }

    public FunctionMessage[] getFunctions() {
        return functions;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public Tag getTags() {
        return tag;
    }

    @Override
    public int getType() {
        return MessageFormatter.TagID.INSTANCE.getUSER();
    }

    public String getUser() {
        return user;
    }

    /**
     * Packs user under id 1 and password under id 3, the same ids the parsing constructor reads.
     */
    public UserMessage(String user2, String password2) {
        this.tag = packFields(new FieldContainer[]{new FieldContainer((byte) 1, user2), new FieldContainer((byte) 3, password2)});
    }

    public UserMessage(String function2) {
        this.tag = packFields(new FieldContainer[]{new FieldContainer((byte) 2, function2)});
    }

    /**
     * Packs each name under the same id 2, one FieldContainer per entry and in array order. An
     * empty array packs no fields, and a null array throws NullPointerException at length.
     */
    public UserMessage(String[] functions2) {
        int size = functions2.length;
        FieldContainer[] fcs = new FieldContainer[size];
        for (int i = 0; i < size; i++) {
            fcs[i] = new FieldContainer((byte) 2, functions2[i]);
        }
        this.tag = packFields(fcs);
    }
}

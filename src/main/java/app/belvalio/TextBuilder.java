package app.belvalio;

/**
 * Outlined StringBuilder and log helpers shared by the codec, SIPREC, media and configuration code.
 */
public final class TextBuilder {
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /**
     * Appends the number, then the text, and returns the same builder.
     */
    public static StringBuilder appendInt(int value, StringBuilder builder, String text) {
        return builder.append(Integer.toString(value)).append(text);
    }

    public static String appendToString(int value, StringBuilder builder) {
        return builder.append(Integer.toString(value)).toString();
    }

    /**
     * Appends the number and logs the text with the error at the given level.
     */
    public static void logError(int value, StringBuilder builder, Settings2 owner, int level, Throwable error) {
        builder.append(Integer.toString(value));
        owner.logError(level, builder.toString(), error);
    }

    /**
     * The character at position pos counted from the end (1 is the last), or 0 when out of range.
     */
    public static char charFromEnd(String text, int pos) {
        if (text == null || pos < 1 || pos > text.length()) {
            return 0;
        }
        return text.charAt(text.length() - pos);
    }
}

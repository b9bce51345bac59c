package app.belvalio;

/**
 * Appends a number to the builder and writes the result to the channel's log.
 */
public final class SimpleLogUtil {
    /**
     * The builder keeps the appended number after the call, and owner must not be null.
     */
    public static void appendLog(final int value, final StringBuilder builder, final DataChannel owner, final int id) {
        builder.append(Integer.toString(value));
        owner.log(id, builder.toString());
    }
}

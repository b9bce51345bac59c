package app.belvalio;

/**
 * Appends a number to the builder and writes the result to the log.
 */
public final class LogLineUtil {
    /**
     * The builder is changed in place, so it keeps the appended number after the call.
     */
    public static void appendLog(final int value, final StringBuilder builder, final Settings2 owner, final int id, final boolean indent) {
        builder.append(Integer.toString(value));
        owner.log(id, builder.toString(), indent);
    }
}

package app.belvalio;

/**
 * Appends a number and a closing suffix to the builder and writes the result to the log.
 */
public final class LogMessageWriter {
    public static void write(final int value, final StringBuilder builder, final String suffix, final Settings2 owner, final int level, final boolean flag) {
        builder.append(Integer.toString(value));
        builder.append(suffix);
        owner.log(level, builder.toString(), flag);
    }
}

/*
 * Appends the level and then the comment to the caller's own builder and sends its text to
 * logError; for example, builder "ab", level 3 and comment "c" give "ab3c".
 */
package app.belvalio;

public final class LogHelper {
    public static void log(int level, StringBuilder sb, String comment, final Settings2 appSettings, final int x, final Throwable ex) {
        sb.append(Integer.toString(level));
        sb.append(comment);
        appSettings.logError(x, sb.toString(), ex);
    }
}

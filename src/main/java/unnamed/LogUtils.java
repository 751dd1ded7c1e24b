/*
 * String helpers for log and toString text.
 */
package unnamed;

public final class LogUtils {
    private LogUtils() {
    }

    /** Appends the last pieces to a toString builder and returns its text. */
    public static String finish(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }
}

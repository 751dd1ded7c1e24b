/*
 * String helpers for log and toString text.
 */
package unnamed;

import android.util.Log;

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

    /** Logs prefix + message under tag, with the throwable's stack trace. */
    public static void logError(String prefix, String message, String tag, Throwable throwable) {
        Log.e(tag, prefix + message, throwable);
    }

    public static String concat(String first, int value, String last) {
        return first + value + last;
    }

    public static String concat(String first, Object second, String last) {
        return first + second + last;
    }

    /** The parts one after the other. */
    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** text ending with suffix: unchanged when it already does. */
    public static String withSuffix(String text, String suffix) {
        return text.endsWith(suffix) ? text : text + suffix;
    }

    /** The label followed by the value, e.g. "errno 5". */
    public static String prefixed(int value, String label) {
        return label + value;
    }
}

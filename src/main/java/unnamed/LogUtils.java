package unnamed;

import android.util.Log;

public final class LogUtils {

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
}

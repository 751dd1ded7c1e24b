package unnamed;

import android.content.Context;

/**
 * Reads resources through a context.
 */
public final class ResourceUtils {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String formatString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }
}

package unnamed;

import android.content.Context;

/**
 * Text resources for the screens.
 */
public final class ResourceUtils2 {

    private ResourceUtils2() {
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /** The plural text for count, or the zero text when count is 0. */
    public static String getQuantityString(Context context, int pluralsId, int zeroId, int count) {
        if (count == 0) {
            return context.getString(zeroId);
        }
        return context.getResources().getQuantityString(pluralsId, count, count);
    }
}

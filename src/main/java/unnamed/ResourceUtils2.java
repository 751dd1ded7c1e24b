/*
 * Context and resource helpers.
 */
package unnamed;

import android.content.Context;

public final class ResourceUtils2 {
    private ResourceUtils2() {
    }

    public static Context getAppContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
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

    /** Whether the default locale is written right to left. */
    public static boolean isRtl() {
        return android.text.TextUtils.getLayoutDirectionFromLocale(java.util.Locale.getDefault()) == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    /** The plural text for count, formatted with the given arguments. */
    public static String getQuantityString(Context context, int pluralsId, int count, Object... formatArgs) {
        return context.getResources().getQuantityString(pluralsId, count, formatArgs);
    }
}

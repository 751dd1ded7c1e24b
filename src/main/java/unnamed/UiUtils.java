package unnamed;

import android.view.View;

/**
 * Small view and screen helpers shared by the app's screens.
 */
public final class UiUtils {
    private UiUtils() {
    }

    public static int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /** True while the activity is there and neither finishing nor destroyed. */
    public static boolean isActivityValid(android.app.Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** The body text size (14sp) grown by the given sp, for large displays. */
    public static float getScaledTextSize(int increaseSp) {
        return 14f + increaseSp;
    }
}

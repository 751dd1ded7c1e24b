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

    /** True while the activity can show a dialog: not finishing and not destroyed. */
    public static boolean isActivityUsable(android.app.Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}

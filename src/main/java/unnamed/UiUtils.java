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
}

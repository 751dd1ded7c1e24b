/*
 * Platform version checks.
 */
package unnamed;

import android.os.Build;

public final class RomUtils {
    private RomUtils() {
    }

    /** Scoped storage is enforced from Android 11 (R) on. */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Material You dynamic colours come with Android 12 (S). */
    public static boolean isDynamicThemeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}

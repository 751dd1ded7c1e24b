package unnamed;

import android.os.Build;

public final class RomUtils {

    /** Handler.createAsync exists from API 28. */
    public static boolean useAsyncHandler() {
        return Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isModernPlatform() {
        return Build.VERSION.SDK_INT >= 28;
    }
}

/*
 * Platform version checks.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import dev.seltadex.apps.anexplorer.free.R;
import java.util.Locale;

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

    /**
     * Vendor ROMs (MIUI, EMUI, ColorOS, Funtouch, OxygenOS) that hold back foreground-service
     * notifications unless asked to show them at once.
     */
    public static boolean isCustomRom() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (manufacturer) {
            case "xiaomi":
            case "huawei":
            case "honor":
            case "oppo":
            case "realme":
            case "vivo":
            case "oneplus":
                return true;
            default:
                return false;
        }
    }

    /** Samsung's One UI, which Samsung phones run from Android 9 on. */
    public static boolean isOneUi() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= 28;
    }

    /**
     * The app's small icon and accent color on a notification.
     */
    public static void applyNotificationOptions(Context context, NotificationCompat.Builder builder, int accentColor) {
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setColor(accentColor);
    }

    /**
     * Posts the notification under tag and id (the system drops it while the app may not post
     * notifications).
     */
    public static void postNotification(Context context, NotificationManagerCompat manager, NotificationCompat.Builder builder, String tag, int id, String text) {
        manager.notify(tag, id, builder.build());
    }

    /** Handler.createAsync exists from API 28. */
    public static boolean useAsyncHandler() {
        return Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isModernPlatform() {
        return Build.VERSION.SDK_INT >= 28;
    }

    /** Wireless debugging over TLS (adb-tls-connect) exists from Android 11 (R) on. */
    public static boolean isTlsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Notification channels and PendingIntent mutability flags exist from Android 8 (O) on. */
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Android 12 (S) and later. */
    public static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** Puts the notification on the given channel (channels exist from Android 8 on). */
    public static void applyChannel(Context context, NotificationCompat.Builder builder, String channel) {
        if (isAtLeastO()) {
            builder.setChannelId(channel);
        }
    }

    /** Quick-settings tiles have a subtitle line from Android 10 (Q) on. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    // ---- MediaStore title column (MediaStoreHelper) ----
    /** Custom ROMs often leave MediaStore titles unset, so audio is listed by file name there. */
    public static boolean useDisplayNameColumn() {
        return isCustomRom();
    }

    // ---- App links (ConnectionsFragment) ----
    /** The "open by default" settings screen that verifies app links exists from Android 12 on. */
    public static boolean isAppLinkSettingsAvailable() {
        return android.os.Build.VERSION.SDK_INT >= 31;
    }
}

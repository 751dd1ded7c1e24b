/*
 * What kind of device the app runs on, and what that changes.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import dev.seltadex.apps.anexplorer.DocumentsApplication;

public final class DeviceUtils {
    public static final DeviceUtils INSTANCE = new DeviceUtils();

    private DeviceUtils() {
    }

    private static int uiModeType() {
        Context context = DocumentsApplication.getInstance();
        return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
    }

    /** Watches have room only for the short size format. */
    public boolean supportsShortFileSize() {
        return uiModeType() == Configuration.UI_MODE_TYPE_WATCH;
    }

    /** On a TV or a watch, an empty folder's "0 B" is left out of the row. */
    public boolean hidesZeroSizes() {
        int type = uiModeType();
        return type == Configuration.UI_MODE_TYPE_TELEVISION || type == Configuration.UI_MODE_TYPE_WATCH;
    }

    private static Context context() {
        return DocumentsApplication.getInstance();
    }

    /** A screen of at least 600dp on its short side (tablets, large foldables, TVs). */
    public boolean isLargeScreen() {
        Configuration configuration = context().getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    /** No USB host support, so no external drives can be attached. */
    public boolean isExternalStorageUnsupported() {
        return !context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    /** Watches and cars get no media viewer. */
    public boolean isViewerRestricted() {
        return DocumentsApplication.isWatch || DocumentsApplication.isAuto;
    }

    /** Casting is offered on phones and tablets only. */
    public boolean isCastUnsupported() {
        return DocumentsApplication.isTelevision || DocumentsApplication.isWatch || DocumentsApplication.isAuto;
    }

    /** TVs, watches and cars keep one orientation, so the player's orientation setting is hidden. */
    public boolean hasFixedOrientation() {
        return DocumentsApplication.isTelevision || DocumentsApplication.isWatch || DocumentsApplication.isAuto;
    }

    // ---- Device kinds the media library adapts to (MediaStoreHelper) ----
    /** Whether this is an Android Automotive device. */
    public static boolean isAutomotive(android.content.Context context) {
        return context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_AUTOMOTIVE);
    }

    /** Whether the device runs as a retail demo. */
    public static boolean isDemoDevice(android.content.Context context) {
        android.os.UserManager um = (android.os.UserManager) context.getSystemService(android.content.Context.USER_SERVICE);
        return um != null && um.isDemoUser();
    }

    /** Whether this is a TV (leanback) device. */
    public static boolean isTelevision(android.content.Context context) {
        return context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK);
    }

    /** Whether the tools root can be offered: the device has a touch screen (not a TV or car). */
    public static boolean supportsTools() {
        return dev.seltadex.apps.anexplorer.DocumentsApplication.getInstance().getPackageManager()
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_TOUCHSCREEN);
    }

    // ---- Connections screen (ConnectionsFragment) ----
    /** Touch devices get the floating add menu; a TV (no touch) gets the add item in the toolbar. */
    public boolean useFloatingActions() {
        return !DocumentsApplication.isTelevision;
    }
}

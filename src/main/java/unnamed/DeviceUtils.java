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
}

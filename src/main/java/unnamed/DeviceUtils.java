package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

/**
 * What the device can do: its screen size and the features the app offers on it.
 */
public final class DeviceUtils {

    public static final DeviceUtils INSTANCE = new DeviceUtils();

    private DeviceUtils() {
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
}

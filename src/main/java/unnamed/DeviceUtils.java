/*
 * What kind of device the app runs on, and what that changes.
 */
package unnamed;

import android.content.Context;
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
}

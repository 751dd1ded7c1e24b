package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about this app's installation.
 */
public final class InstallUtils {

    private InstallUtils() {
    }

    /** When the app was first installed, in milliseconds; now when the system does not say. */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return System.currentTimeMillis();
        }
    }
}

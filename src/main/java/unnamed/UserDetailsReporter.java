package unnamed;

import android.util.Log;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

/**
 * Adds the device's details to the error log, so that later reports say which device they came
 * from (only when the user turned enable_user_details on).
 */
public final class UserDetailsReporter {
    private UserDetailsReporter() {
    }

    public static void refresh() {
        Log.i("Documents", "User details: " + UiUtils.getDeviceInfo(DocumentsApplication.getInstance()));
    }
}

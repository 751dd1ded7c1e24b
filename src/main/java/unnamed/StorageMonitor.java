/*
 * Watches the device's storage volumes for the app: refresh() reads the local storage roots again
 * and tells their listeners.
 */
package unnamed;

import android.content.Context;

public final class StorageMonitor {
    private final Context context;

    public StorageMonitor(Context context) {
        this.context = context;
    }

    public void refresh() {
        StorageRoot.F(context, new String[]{RootInfo.EXTERNAL_STORAGE_AUTHORITY});
    }
}

/*
 * Holds an optional wake lock whose acquire and release each take effect only when the held state
 * changes, and do nothing when the PowerManager service is missing.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public final class PartialWakeLock {
    public final PowerManager.WakeLock wakeLock;

    public PartialWakeLock(Context context, String tag) {
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        this.wakeLock = powerManager != null ? powerManager.newWakeLock(1, tag) : null;
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (wakeLock != null) {
            // With reference counting off, one release frees the lock however many times it was
            // acquired.
            wakeLock.setReferenceCounted(false);
        }
    }

    public final void acquire() {
        PowerManager.WakeLock wakeLock = this.wakeLock;
        // A lock that is already held returns early, so there is no second acquire or log entry;
        // the lock has no timeout and stays held until release.
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        Log.d("PartialWakeLock", "acquire");
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    public final void release() {
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (wakeLock != null && wakeLock.isHeld()) {
            Log.d("PartialWakeLock", "release");
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }

}

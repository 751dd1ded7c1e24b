/*
 * Reports a problem found in the app's own tables to the log.
 */
package unnamed;

import android.util.Log;

public final class Diagnostics {
    private Diagnostics() {
    }

    public static void report(String message) {
        Log.w("Documents", message);
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the nearby-share receiver was last started, kept in the app's preferences so that the
 * quick-settings tile can show it without asking the service.
 */
public final class ReceiverState {
    private static final String PREFS = "transfer_receiver";
    private static final String KEY_RUNNING = "running";

    private ReceiverState() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isRunning(Context context) {
        return prefs(context).getBoolean(KEY_RUNNING, false);
    }

    public static void markStarted(Context context) {
        prefs(context).edit().putBoolean(KEY_RUNNING, true).apply();
    }

    /** The receiver stopped (ReceiveService.onDestroy), so the tile's next click starts it again. */
    public static void markStopped(Context context) {
        prefs(context).edit().putBoolean(KEY_RUNNING, false).apply();
    }
}

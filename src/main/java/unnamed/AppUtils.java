/*
 * Small helpers shared across the app.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Objects;

public final class AppUtils {
    private AppUtils() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** Total size of the files under the folder at path (the Uri names the same folder). */
    public static Long calculateSize(Context context, Uri documentUri, String path) {
        long total = 0;
        ArrayDeque<File> pending = new ArrayDeque<>();
        pending.add(new File(path));
        while (!pending.isEmpty()) {
            File file = pending.poll();
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        pending.add(child);
                    }
                }
            } else {
                total += file.length();
            }
        }
        return total;
    }

    public static void reportError(Throwable error, boolean fatal) {
        Log.e("Documents", fatal ? "Fatal error" : "Error", error);
    }

    public static void closeQuietly(android.database.Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Whether the web server is up. */
    public static boolean isServerRunning(Context context) {
        return ServiceStateAccessor.isRunning(dev.seltadex.apps.anexplorer.server.WebServerService.class);
    }

    /** Starts the web server service (it serves the default server connection). */
    public static void startServer(Context context) {
        android.content.Intent intent = new android.content.Intent(context, dev.seltadex.apps.anexplorer.server.WebServerService.class);
        intent.setAction("dev.seltadex.apps.anexplorer.free.action.START_WEBSERVER");
        androidx.core.content.ContextCompat.startForegroundService(context, intent);
    }

    public static void stopServer(Context context) {
        context.stopService(new android.content.Intent(context, dev.seltadex.apps.anexplorer.server.WebServerService.class));
    }
}

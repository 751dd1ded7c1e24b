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
}

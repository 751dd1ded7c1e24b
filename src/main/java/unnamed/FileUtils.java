/*
 * File name and type helpers, and reporting of caught exceptions.
 */
package unnamed;

import android.util.Log;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public final class FileUtils {
    private FileUtils() {
    }

    /** The text after the last '.', lower-cased; "" when the name has none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /** The mime type for an extension; unknown ones are "application/octet-stream". */
    public static String getMimeTypeForExtension(String extension) {
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return type != null ? type : "application/octet-stream";
    }

    public static void reportException(Throwable e, boolean fatal) {
        Log.e("FileUtils", "Caught" + (fatal ? " (fatal)" : ""), e);
    }
}

/*
 * MIME type of a local file: the document directory type for folders, else the type of the
 * extension, application/octet-stream when the extension is unknown.
 */
package unnamed;

import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public final class FileMimeTypes {

    public static String getMimeType(File file) {
        if (file.isDirectory()) {
            return DocumentsContract.Document.MIME_TYPE_DIR;
        }
        return getMimeType(file.getName());
    }

    public static String getMimeType(String name) {
        int dot = name.lastIndexOf('.');
        return fromExtension(dot >= 0 ? name.substring(dot + 1) : "");
    }

    public static String fromExtension(String extension) {
        String type = extension.length() > 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT)) : null;
        return type != null ? type : "application/octet-stream";
    }
}

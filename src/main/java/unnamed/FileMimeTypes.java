package unnamed;

import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public final class FileMimeTypes {

    /** The directory MIME type for folders, else the type of the file's extension. */
    public static String getMimeType(File file) {
        if (file.isDirectory()) {
            return DocumentsContract.Document.MIME_TYPE_DIR;
        }
        return forExtension(kotlin.text.StringsKt.substringAfterLast(file.getName(), '.', ""));
    }

    /** The type registered for an extension, application/octet-stream when none is. */
    public static String forExtension(String extension) {
        String type = extension.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return type != null ? type : "application/octet-stream";
    }
}

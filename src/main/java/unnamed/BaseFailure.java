/*
 * Turns a document uri into a DocumentMetadata of name, size, last-modified time and MIME type:
 * file uris are read from the file itself, other uris from the first row of a content query. A
 * missing file, an empty or null cursor, or any exception in the query yields null.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;

public final class BaseFailure {

    /**
     * Reads a document's name, size, time and MIME type: from the file for file:// uris, from the
     * provider otherwise. Null when the document cannot be read.
     */
    public static DocumentMetadata queryMetadata(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                return null;
            }
            return new DocumentMetadata(file.getName(), file.length(), file.lastModified(), FileMimeTypes.getMimeType(file), -1);
        }
        // A null projection asks for all columns; try-with-resources closes the cursor on every
        // return.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // getColumnIndex gives -1 for an absent column, so a provider without, say, a
            // last-modified column yields 0 there, and missing text columns yield an empty string.
            int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE);
            int timeColumn = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
            int mimeColumn = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE);
            String name = nameColumn >= 0 && !cursor.isNull(nameColumn) ? cursor.getString(nameColumn) : "";
            long size = sizeColumn >= 0 && !cursor.isNull(sizeColumn) ? cursor.getLong(sizeColumn) : 0L;
            long lastModified = timeColumn >= 0 && !cursor.isNull(timeColumn) ? cursor.getLong(timeColumn) : 0L;
            String mimeType = mimeColumn >= 0 && !cursor.isNull(mimeColumn) ? cursor.getString(mimeColumn) : "";
            return new DocumentMetadata(name, size, lastModified, mimeType, -1);
        } catch (Exception e) {
            return null;
        }
    }
}

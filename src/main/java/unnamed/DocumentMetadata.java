/*
 * Name, size, modification time, MIME type and flags of one document, read from the file for a
 * file:// Uri and from the documents provider (or any content provider's OpenableColumns) for a
 * content:// Uri. query returns null when nothing could be read.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;

public final class DocumentMetadata {
    private final String name;
    private final long size;
    private final long lastModified;
    private final String mimeType;
    private final int type;

    public DocumentMetadata(String name, long size, long lastModified, String mimeType, int type) {
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
        this.mimeType = mimeType;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * The DocumentsContract flags of the document (-1 for a local file).
     */
    public int getType() {
        return type;
    }

    public static DocumentMetadata query(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                return null;
            }
            return new DocumentMetadata(file.getName(), file.isDirectory() ? 0L : file.length(), file.lastModified(),
                    FileMimeTypes.getMimeType(file), -1);
        }
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String name = string(cursor, DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            if (name == null) {
                name = string(cursor, OpenableColumns.DISPLAY_NAME);
            }
            String mimeType = string(cursor, DocumentsContract.Document.COLUMN_MIME_TYPE);
            if (mimeType == null) {
                mimeType = context.getContentResolver().getType(uri);
            }
            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            int modifiedIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
            int flagsIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_FLAGS);
            return new DocumentMetadata(name != null ? name : "",
                    sizeIndex >= 0 && !cursor.isNull(sizeIndex) ? cursor.getLong(sizeIndex) : 0L,
                    modifiedIndex >= 0 && !cursor.isNull(modifiedIndex) ? cursor.getLong(modifiedIndex) : 0L,
                    mimeType != null ? mimeType : "",
                    flagsIndex >= 0 ? cursor.getInt(flagsIndex) : 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getString(index) : null;
    }
}

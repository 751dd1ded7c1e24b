/*
 * Resolves an item's name and size once, at construction, and opens its content on demand. The
 * content resolver's OpenableColumns are read first; for file: uris, the file itself fills in
 * whatever the query left unset. open reuses the stored context and throws instead of returning
 * null.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file to send: its uri, the name it is sent under and its size (-1 when unknown). Without a
 * given name, the provider's display name or the uri's last segment is used.
 */
public final class TransferItem {
    public final Context context;
    public final Uri uri;
    public final String name;
    public final long size;

    public TransferItem(Context context, Uri uri, String name) {
        this.context = context;
        this.uri = uri;
        String displayName = null;
        long length = -1;
        // Any failure of the query is swallowed, leaving the name null and the size -1 for the
        // fallbacks below.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex != -1) displayName = cursor.getString(nameIndex);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                // A null SIZE column keeps -1 rather than the 0 that getLong would give.
                if (sizeIndex != -1 && !cursor.isNull(sizeIndex)) length = cursor.getLong(sizeIndex);
            }
        } catch (Exception ignored) {
        }
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            java.io.File file = new java.io.File(uri.getPath());
            if (displayName == null) displayName = file.getName();
            if (length < 0 && file.isFile()) length = file.length();
        }
        if (name == null || name.isEmpty()) {
            // An empty given name counts as none; the last path segment itself may still be null.
            name = displayName != null ? displayName : uri.getLastPathSegment();
        }
        this.name = name;
        this.size = length;
    }

    public InputStream open() throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot open " + uri);
        return in;
    }
}

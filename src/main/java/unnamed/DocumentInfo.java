/*
 * One document of a documents provider: the row that DocumentsContract.Document columns describe,
 * plus the app's own "path" column, with the Uri it was read from. Also holds the null-safe cursor
 * readers the rest of the code uses.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.FileNotFoundException;

public class DocumentInfo {
    public String authority;
    public String documentId;
    public String mimeType;
    public String displayName;
    public String summary;
    public String path;
    public long lastModified = -1;
    public long size = -1;
    public int flags;
    public int icon;
    /** The document's Uri (content://authority/document/ID). */
    public Uri uri;
    /** Same Uri as uri; kept under the name the size and recents code read. */
    public Uri documentUri;

    public DocumentInfo() {
    }

    public static DocumentInfo fromCursor(Cursor cursor, String authority) {
        DocumentInfo doc = new DocumentInfo();
        doc.authority = authority;
        doc.documentId = getCursorString(cursor, DocumentsContract.Document.COLUMN_DOCUMENT_ID);
        doc.mimeType = getCursorString(cursor, DocumentsContract.Document.COLUMN_MIME_TYPE);
        doc.displayName = getCursorString(cursor, DocumentsContract.Document.COLUMN_DISPLAY_NAME);
        doc.summary = getCursorString(cursor, DocumentsContract.Document.COLUMN_SUMMARY);
        doc.lastModified = getCursorLong(cursor, DocumentsContract.Document.COLUMN_LAST_MODIFIED);
        doc.size = getCursorLong(cursor, DocumentsContract.Document.COLUMN_SIZE);
        doc.flags = getCursorInt(cursor, DocumentsContract.Document.COLUMN_FLAGS);
        doc.icon = getCursorInt(cursor, DocumentsContract.Document.COLUMN_ICON);
        doc.path = getCursorString(cursor, "path");
        if (authority != null && doc.documentId != null) {
            doc.uri = DocumentsContract.buildDocumentUri(authority, doc.documentId);
            doc.documentUri = doc.uri;
        }
        return doc;
    }

    /** Queries the provider for the document a document Uri names. */
    public static DocumentInfo fromUri(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, (android.os.Bundle) null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException("Missing details for " + uri);
            }
            DocumentInfo doc = fromCursor(cursor, uri.getAuthority());
            doc.uri = uri;
            doc.documentUri = uri;
            return doc;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Reads this document again from its provider, in place; missing rows throw. */
    public void attachTo(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        DocumentInfo fresh = fromUri(resolver, uri);
        authority = fresh.authority;
        documentId = fresh.documentId;
        mimeType = fresh.mimeType;
        displayName = fresh.displayName;
        summary = fresh.summary;
        path = fresh.path;
        lastModified = fresh.lastModified;
        size = fresh.size;
        flags = fresh.flags;
        icon = fresh.icon;
        this.uri = uri;
        documentUri = uri;
    }

    public boolean isDirectory() {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType);
    }

    /** The top folder of a storage volume, whose id is the volume id followed by ':'. */
    public boolean isVolumeRoot() {
        return documentId != null && documentId.endsWith(":");
    }

    public static String getCursorString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index != -1 ? cursor.getString(index) : null;
    }

    /** -1 when the column is missing or its value can't be read as a number. */
    public static long getCursorLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index == -1) {
            return -1;
        }
        String value = cursor.getString(index);
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 0 when the column is missing. */
    public static int getCursorInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index != -1 ? cursor.getInt(index) : 0;
    }

    public static String getString(Cursor cursor, String column) {
        return getCursorString(cursor, column);
    }

    public static int getInt(Cursor cursor, String column) {
        return getCursorInt(cursor, column);
    }

    @Override
    public String toString() {
        return "Document{uri=" + uri + ", name=" + displayName + ", mimeType=" + mimeType + "}";
    }
}

/*
 * What a document allows, read once per DocumentFileBase: from the file itself for file:// uris,
 * from the provider's flags and MIME type otherwise.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * An immutable snapshot: nothing updates it if the document changes later.
 */
public final class DocumentCapabilities {
    private final boolean directory;
    private final boolean readable;
    private final boolean writable;
    private final boolean deletable;
    private final boolean renamable;
    private final boolean virtual;

    public DocumentCapabilities(boolean directory, boolean readable, boolean writable, boolean deletable, boolean renamable, boolean virtual) {
        this.directory = directory;
        this.readable = readable;
        this.writable = writable;
        this.deletable = deletable;
        this.renamable = renamable;
        this.virtual = virtual;
    }

    /**
     * Either path returns an object and never throws on a missing document. Every field then
     * simply reads false.
     */
    public static DocumentCapabilities query(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File parent = file.getParentFile();
            // Delete and rename change the parent folder's entries, so both follow the parent's
            // write access. A file with no parent gets false for both, and a file is never
            // virtual.
            boolean parentWritable = parent != null && parent.canWrite();
            return new DocumentCapabilities(file.isDirectory(), file.canRead(), file.canWrite(), parentWritable, parentWritable, false);
        }
        String mimeType = null;
        int flags = 0;
        // The projection fixes the indexes: column 0 is the MIME type, column 1 is the flags. A
        // missing row, a null cursor or any exception leaves the MIME type null and the flags 0.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_FLAGS}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                mimeType = cursor.isNull(0) ? null : cursor.getString(0);
                flags = cursor.isNull(1) ? 0 : cursor.getInt(1);
            }
        } catch (Exception ignored) {
        }
        boolean directory = DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType);
        // A folder with FLAG_DIR_SUPPORTS_CREATE but no FLAG_SUPPORTS_WRITE still counts as
        // writable. A file with only the create flag does not.
        boolean writable = (flags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0
                || (directory && (flags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0);
        // Readability is taken from a non-empty MIME type, not from a flag, so any row with a type
        // counts as readable.
        return new DocumentCapabilities(directory, mimeType != null && !mimeType.isEmpty(), writable,
                (flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0,
                (flags & DocumentsContract.Document.FLAG_SUPPORTS_RENAME) != 0,
                (flags & DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0);
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean canRead() {
        return readable;
    }

    public boolean canWrite() {
        return writable;
    }

    public boolean canDelete() {
        return deletable;
    }

    public boolean canRename() {
        return renamable;
    }

    public boolean isVirtual() {
        return virtual;
    }
}

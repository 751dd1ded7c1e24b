/*
 * What a document is and allows: a folder or not, readable, writable, deletable, renamable,
 * virtual. A local file answers from the file system; a provider document from its MIME type and
 * DocumentsContract flags.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;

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

    public static DocumentCapabilities of(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File parent = file.getParentFile();
            boolean parentWritable = parent != null && parent.canWrite();
            return new DocumentCapabilities(file.isDirectory(), file.canRead(), file.canWrite(),
                    parentWritable, parentWritable, false);
        }
        DocumentMetadata info = DocumentMetadata.query(context, uri);
        if (info == null) {
            return new DocumentCapabilities(false, false, false, false, false, false);
        }
        int flags = Math.max(info.getType(), 0);
        boolean directory = DocumentsContract.Document.MIME_TYPE_DIR.equals(info.getMimeType());
        return new DocumentCapabilities(directory, true,
                (flags & (DocumentsContract.Document.FLAG_SUPPORTS_WRITE | DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE)) != 0,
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

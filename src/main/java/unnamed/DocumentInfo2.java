/*
 * A document reached by its Uri: a local file (file://) or a documents-provider document
 * (content://). Name, size, time and type are read lazily on first use (loadMetadata/loadInfo);
 * the folder operations work on the file system or through DocumentsContract.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DocumentInfo2 extends DocumentFileBase {

    /**
     * Built with only the Uri; the name, sizes and type passed to the base here are placeholders
     * until the metadata is read.
     */
    public DocumentInfo2(Context context, Uri uri) {
        super(context, uri, "", 0L, 0L, -1, "");
    }

    public DocumentInfo2(Context context, File file) {
        super(context, file);
    }

    private File file() {
        return "file".equals(this.uri.getScheme()) ? new File(this.uri.getPath()) : null;
    }

    @Override
    public int getChildCount() {
        // Builds the whole child list just to count it, so for a provider folder each call runs a
        // query.
        return listFiles().size();
    }

    @Override
    public DocumentFileBase createDirectory(String displayName) {
        File file = file();
        if (file != null) {
            File child = new File(file, displayName);
            // mkdir is false when the entry already exists, so isDirectory lets a repeated call
            // return the existing folder; an existing plain file of that name gives null.
            return child.mkdir() || child.isDirectory() ? new DocumentInfo2(this.context, child) : null;
        }
        return createDocument(DocumentsContract.Document.MIME_TYPE_DIR, displayName);
    }

    @Override
    public DocumentFileBase createFile(String mimeType, String displayName) {
        File file = file();
        if (file != null) {
            File child = new File(file, displayName);
            try {
                // As in createDirectory, an existing file of that name is returned rather than
                // refused; mimeType is not used for local files.
                return child.createNewFile() || child.isFile() ? new DocumentInfo2(this.context, child) : null;
            } catch (IOException e) {
                return null;
            }
        }
        return createDocument(mimeType, displayName);
    }

    /**
     * Any provider failure, including a thrown exception, becomes null.
     */
    private DocumentFileBase createDocument(String mimeType, String displayName) {
        try {
            Uri created = DocumentsContract.createDocument(this.context.getContentResolver(), this.uri, mimeType, displayName);
            return created != null ? new DocumentInfo2(this.context, created) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public DocumentFileBase findFile(String displayName) {
        File file = file();
        if (file != null) {
            File child = new File(file, displayName);
            // Matches an existing file or folder alike.
            return child.exists() ? new DocumentInfo2(this.context, child) : null;
        }
        // Provider documents have no lookup by name, so every child is listed and its name read;
        // the first exact, case-sensitive match wins.
        for (Object child : listFiles()) {
            if (displayName.equals(((DocumentFileBase) child).getName())) {
                return (DocumentFileBase) child;
            }
        }
        return null;
    }

    @Override
    public ArrayList listFiles() {
        ArrayList children = new ArrayList();
        File file = file();
        if (file != null) {
            // listFiles gives null when the path is not a readable directory, which leaves the
            // list empty.
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    children.add(new DocumentInfo2(this.context, child));
                }
            }
            return children;
        }
        try {
            // Works only on a tree Uri; the query asks for document ids alone, and each child Uri
            // is built from this tree and that id.
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(this.uri, DocumentsContract.getDocumentId(this.uri));
            ContentResolver resolver = this.context.getContentResolver();
            try (Cursor cursor = resolver.query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    children.add(new DocumentInfo2(this.context, DocumentsContract.buildDocumentUriUsingTree(this.uri, cursor.getString(0))));
                }
            }
        } catch (Exception e) {
            // Not a tree document: it has no children to list.
        }
        return children;
    }

    @Override
    public boolean renameTo(String displayName) {
        File file = file();
        if (file != null) {
            // Renames within the same parent folder; uri and name change only when the rename
            // succeeds.
            File target = new File(file.getParentFile(), displayName);
            if (!file.renameTo(target)) {
                return false;
            }
            this.uri = Uri.fromFile(target);
            this.name = displayName;
            return true;
        }
        try {
            // The provider can give the renamed document a new Uri, so it replaces this.uri; null
            // leaves the object unchanged.
            Uri renamed = DocumentsContract.renameDocument(this.context.getContentResolver(), this.uri, displayName);
            if (renamed == null) {
                return false;
            }
            this.uri = renamed;
            this.name = displayName;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

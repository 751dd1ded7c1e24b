/*
 * Serves the folders named by roots() as Storage Access Framework roots, mapping document ids to
 * files and back with getFileForDocId and getDocIdForFile; both re-read roots() on every call.
 * Queries build MatrixCursor rows through includeFile, and searches walk the root's tree
 * breadth-first. createDocument, renameDocument and deleteDocument change the file system directly
 * and return ids computed from the resulting paths. Subclasses only swap the root map and the
 * titles, so the id format and every operation are shared.
 */
package dev.seltadex.apps.anexplorer.provider;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import dev.seltadex.apps.anexplorer.free.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.FileMimeTypes;
import unnamed.MimePredicate;
import unnamed.RootInfo;

/**
 * The app's documents provider for the device's shared storage (authority
 * ...free.externalstorage.documents): one root, "primary", whose documents are the files under
 * the external storage directory; a document id is the root id, ':' and the path below the root's
 * folder. Subclasses serve other folders as roots through roots() and getRootTitle().
 */
public class ExternalStorageProvider extends DocumentsProvider {
    public static final String AUTHORITY = RootInfo.EXTERNAL_STORAGE_AUTHORITY;
    public static final String ROOT_ID_PRIMARY = "primary";

    /**
     * Besides the standard columns, "capacity_bytes" and "path" are exposed;
     * MatrixCursor.RowBuilder.add(column, value) skips columns absent from the caller's
     * projection, so rows may add every column regardless.
     */
    private static final String[] DEFAULT_ROOT_PROJECTION = {
            Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS, Root.COLUMN_ICON, Root.COLUMN_TITLE,
            Root.COLUMN_DOCUMENT_ID, Root.COLUMN_AVAILABLE_BYTES, "capacity_bytes", "path"};
    private static final String[] DEFAULT_DOCUMENT_PROJECTION = {
            Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, "path"};

    @Override
    public boolean onCreate() {
        // Nothing is cached; roots are computed on demand.
        return true;
    }

    /** The provider's roots: root id to the folder it shows. */
    protected Map<String, File> roots() {
        // Insertion order matters: queryRoots lists roots in this order and getDocIdForFile tests
        // them in it, so the first matching root wins.
        Map<String, File> roots = new LinkedHashMap<>();
        roots.put(ROOT_ID_PRIMARY, Environment.getExternalStorageDirectory());
        return roots;
    }

    /**
     * The base returns the same title for any root id.
     */
    protected String getRootTitle(String rootId) {
        return getContext().getString(R.string.root_internal_storage);
    }

    /**
     * With root /storage/emulated/0, the file /storage/emulated/0/DCIM/a.jpg gives
     * "primary:DCIM/a.jpg" and the root folder itself gives "primary:"; the trailing "/" test
     * keeps /storage/emulated/01 from matching.
     */
    private String getDocIdForFile(File file) throws FileNotFoundException {
        String path = file.getAbsolutePath();
        for (Map.Entry<String, File> root : roots().entrySet()) {
            String rootPath = root.getValue().getAbsolutePath();
            if (path.equals(rootPath)) {
                return root.getKey() + ":";
            }
            if (path.startsWith(rootPath + "/")) {
                return root.getKey() + ":" + path.substring(rootPath.length() + 1);
            }
        }
        throw new FileNotFoundException("Outside the storage roots: " + file);
    }

    private File getFileForDocId(String documentId) throws FileNotFoundException {
        // Splits at the first ':' so "primary:DCIM/a.jpg" gives root "primary" and relative path
        // "DCIM/a.jpg"; an id without ':' or with an unknown root id fails here.
        int split = documentId.indexOf(':');
        File rootDirectory = split < 0 ? null : roots().get(documentId.substring(0, split));
        if (rootDirectory == null) {
            throw new FileNotFoundException("No root for " + documentId);
        }
        // Any ".." segment is rejected before the path is built, so no id resolves above its root
        // folder through such a step.
        for (String segment : documentId.substring(split + 1).split("/")) {
            if (segment.equals("..")) {
                throw new FileNotFoundException("Outside the storage roots: " + documentId);
            }
        }
        // An empty relative part, as in "primary:", resolves to the root folder itself, which is
        // how root document ids resolve.
        File file = new File(rootDirectory, documentId.substring(split + 1));
        // The file must already exist, so every operation taking an id, including createDocument's
        // parent, fails with FileNotFoundException on a missing path.
        if (!file.exists()) {
            throw new FileNotFoundException("Missing file for " + documentId);
        }
        return file;
    }

    private void includeFile(MatrixCursor result, File file) throws FileNotFoundException {
        // Unwritable files get no flags, that is read-only; writable folders allow creating
        // children, and writable files allow writing.
        int flags = 0;
        if (file.canWrite()) {
            flags |= Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME;
            flags |= file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE;
        }
        MatrixCursor.RowBuilder row = result.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, getDocIdForFile(file));
        row.add(Document.COLUMN_MIME_TYPE, FileMimeTypes.getMimeType(file));
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        row.add(Document.COLUMN_FLAGS, flags);
        // Folders report a null size rather than File.length().
        row.add(Document.COLUMN_SIZE, file.isDirectory() ? null : file.length());
        row.add("path", file.getAbsolutePath());
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DEFAULT_ROOT_PROJECTION);
        for (Map.Entry<String, File> entry : roots().entrySet()) {
            File root = entry.getValue();
            MatrixCursor.RowBuilder row = result.newRow();
            row.add(Root.COLUMN_ROOT_ID, entry.getKey());
            row.add(Root.COLUMN_FLAGS, Root.FLAG_LOCAL_ONLY | Root.FLAG_SUPPORTS_CREATE
                    | Root.FLAG_SUPPORTS_SEARCH | Root.FLAG_SUPPORTS_IS_CHILD);
            row.add(Root.COLUMN_ICON, R.drawable.ic_root_folder);
            row.add(Root.COLUMN_TITLE, getRootTitle(entry.getKey()));
            // "rootId:" is the id that getFileForDocId maps back to the root folder.
            row.add(Root.COLUMN_DOCUMENT_ID, entry.getKey() + ":");
            row.add(Root.COLUMN_AVAILABLE_BYTES, root.getUsableSpace());
            row.add("capacity_bytes", root.getTotalSpace());
            row.add("path", root.getAbsolutePath());
        }
        return result;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        includeFile(result, getFileForDocId(documentId));
        return result;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        // listFiles returns null for a non-folder or on an I/O error, giving an empty cursor;
        // sortOrder is not applied, so rows follow listFiles order.
        File[] children = getFileForDocId(parentDocumentId).listFiles();
        if (children != null) {
            for (File child : children) {
                includeFile(result, child);
            }
        }
        return result;
    }

    /** Files and folders under the root whose names contain the query, ignoring case: the display-name search below. */
    @Override
    public Cursor querySearchDocuments(String rootId, String query, String[] projection) throws FileNotFoundException {
        // Routes the plain string through the bundle path so both searches share one matcher; an
        // empty query sets no filter and so returns no rows.
        Bundle queryArgs = new Bundle();
        queryArgs.putString(DocumentsContract.QUERY_ARG_DISPLAY_NAME, query);
        return querySearchDocuments(rootId, projection, queryArgs);
    }

    /**
     * Search by the SAF query arguments (display name, MIME types, size over, modified after), as
     * SearchHelper's local case does: a file or folder matches when it passes every argument
     * given; with no argument nothing matches.
     */
    @Override
    public Cursor querySearchDocuments(String rootId, String[] projection, Bundle queryArgs) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION);
        // A missing name becomes "", which every name contains, so the name test passes everything
        // when only other arguments are given; both sides are lower-cased with Locale.ROOT.
        String name = queryArgs.getString(DocumentsContract.QUERY_ARG_DISPLAY_NAME, "").toLowerCase(Locale.ROOT);
        String[] mimeTypes = queryArgs.getStringArray(DocumentsContract.QUERY_ARG_MIME_TYPES);
        // -1 stands for an argument that is not set, so a caller passing exactly -1 is treated as
        // giving none.
        long sizeOver = queryArgs.getLong(DocumentsContract.QUERY_ARG_FILE_SIZE_OVER, -1);
        long modifiedAfter = queryArgs.getLong(DocumentsContract.QUERY_ARG_LAST_MODIFIED_AFTER, -1);
        if (name.isEmpty() && mimeTypes == null && sizeOver == -1 && modifiedAfter == -1) {
            return result;
        }
        File rootDirectory = roots().get(rootId);
        if (rootDirectory == null) {
            throw new FileNotFoundException("No root " + rootId);
        }
        // Folders are queued whether or not they matched, so matches deep below non-matching
        // folders are still found.
        ArrayDeque<File> pending = new ArrayDeque<>();
        pending.add(rootDirectory);
        while (!pending.isEmpty()) {
            File[] children = pending.poll().listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                boolean matches = child.getName().toLowerCase(Locale.ROOT).contains(name);
                // A file passes the type test when MimePredicate accepts its type for at least one
                // of the requested patterns.
                if (matches && mimeTypes != null) {
                    boolean anyType = false;
                    for (String mimeType : mimeTypes) {
                        anyType |= MimePredicate.mimeMatches(mimeType, FileMimeTypes.getMimeType(child));
                    }
                    matches = anyType;
                }
                if (matches && sizeOver != -1) {
                    // The size test excludes folders outright and uses a strict comparison:
                    // sizeOver 100 rejects a 100-byte file.
                    matches = child.isFile() && child.length() > sizeOver;
                }
                if (matches && modifiedAfter != -1) {
                    // Timestamps are compared strictly in milliseconds, as File.lastModified()
                    // returns them.
                    matches = child.lastModified() > modifiedAfter;
                }
                if (matches) {
                    includeFile(result, child);
                }
                if (child.isDirectory()) {
                    pending.add(child);
                }
            }
        }
        return result;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        // A ".." step would lead out of the parent folder, whatever the prefix
        return documentId.startsWith(parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/")
                && !ProviderUtils.hasParentStep(documentId);
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        // parseMode turns strings such as "r", "w" or "rw" into open flags and throws
        // IllegalArgumentException for an unknown mode.
        return ParcelFileDescriptor.open(getFileForDocId(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        // The parent is resolved first, so a missing parent fails with FileNotFoundException
        // before the name is checked.
        File parent = getFileForDocId(parentDocumentId);
        checkDisplayName(displayName);
        File file = new File(parent, displayName);
        try {
            // Only the directory MIME type makes a folder; any other type creates an empty file.
            // createNewFile returns false when the name is taken, so a duplicate fails instead of
            // getting a new name.
            boolean created = Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdir() : file.createNewFile();
            if (!created) {
                throw new IllegalStateException("Failed to create " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create " + file, e);
        }
        return getDocIdForFile(file);
    }

    @Override
    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        File file = getFileForDocId(documentId);
        checkDisplayName(displayName);
        // The target stays in the same folder, and the returned id differs from the old one
        // because ids embed the name.
        File target = new File(file.getParentFile(), displayName);
        if (!file.renameTo(target)) {
            throw new IllegalStateException("Failed to rename " + file);
        }
        return getDocIdForFile(target);
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        File file = getFileForDocId(documentId);
        // deleteTree ignores its children's results, but a folder that still has a child fails its
        // own delete, so any failure surfaces here.
        if (!deleteTree(file)) {
            throw new IllegalStateException("Failed to delete " + file);
        }
    }

    private static void checkDisplayName(String displayName) {
        // Rejecting "/" keeps the new entry directly inside the parent; "." and ".." would name
        // the parent or the folder above it.
        if (displayName.contains("/") || displayName.equals(".") || displayName.equals("..")) {
            throw new IllegalArgumentException("Invalid display name " + displayName);
        }
    }

    private static boolean deleteTree(File file) {
        // listFiles returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }
}

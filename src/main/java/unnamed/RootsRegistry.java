/*
 * The documents the web server shows, addressed by web paths "/root/<rootId>/<path>": the roots
 * are the app's local storage roots (StorageRoot, the external storage provider), a path resolves
 * to a file under its root's folder and never above it. Answers the web app's and the API's JSON
 * (roots, one document, a folder listing; listings are kept in cache until a change) and runs
 * the API's file operations.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.DocumentsContract;
import android.util.LruCache;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.model.FileInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.io.FilesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RootsRegistry {
    private static final RootsRegistry INSTANCE = new RootsRegistry();

    /** The web path prefix of every document. */
    public static final String PREFIX = "/root/";

    public ArrayList roots = new ArrayList();
    /** Folder listings as JSON, keyed by web path. */
    public final LruCache cache = new LruCache(64);

    /**
     * The registry, its roots read again from the app's storage roots.
     */
    public static RootsRegistry get() {
        Context context = DocumentsApplication.getInstance();
        INSTANCE.roots = new ArrayList(StorageRoot.getRoots(context, RootInfo.EXTERNAL_STORAGE_AUTHORITY));
        return INSTANCE;
    }

    public final String toJson(List roots) {
        return buildRootsJson(roots);
    }

    public final String buildRootsJson(List roots) {
        JSONArray array = new JSONArray();
        try {
            for (Object item : roots) {
                RootInfo root = (RootInfo) item;
                JSONObject json = new JSONObject();
                json.put("id", root.rootId);
                json.put("name", root.title);
                json.put("summary", root.summary);
                json.put("details", root.details);
                json.put("path", PREFIX + root.rootId + "/");
                json.put("authority", root.authority);
                json.put("type", root.rootType);
                json.put("flags", root.flags);
                json.put("totalSpace", root.totalBytes);
                json.put("freeSpace", root.availableBytes);
                array.put(json);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    /**
     * The root that a web path names, or null.
     */
    public final RootInfo findRoot(String path) {
        String rootId = rootIdOf(path);
        if (rootId == null) {
            return null;
        }
        for (Object item : this.roots) {
            RootInfo root = (RootInfo) item;
            if (rootId.equals(root.rootId)) {
                return root;
            }
        }
        return null;
    }

    private static String rootIdOf(String path) {
        if (path == null || !path.startsWith(PREFIX)) {
            return null;
        }
        String rest = path.substring(PREFIX.length());
        int slash = rest.indexOf('/');
        String rootId = slash >= 0 ? rest.substring(0, slash) : rest;
        return rootId.length() > 0 ? rootId : null;
    }

    /**
     * The file a web path names inside its root's folder; null for an unknown root, a root
     * without a folder, or a path that leaves the root (".." or the like).
     */
    public final File resolveFile(String path) {
        RootInfo root = findRoot(path);
        if (root == null || root.path == null) {
            return null;
        }
        String rest = path.substring(PREFIX.length() + root.rootId.length());
        int query = rest.indexOf('?');
        if (query >= 0) {
            rest = rest.substring(0, query);
        }
        try {
            File base = new File(root.path).getCanonicalFile();
            File file = new File(base, rest).getCanonicalFile();
            if (!file.equals(base) && !file.getPath().startsWith(base.getPath() + File.separator)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The document at a web path, or null when there is none.
     */
    public final DocumentFileBase getDocument(String path) {
        File file = resolveFile(path);
        if (file == null || !file.exists()) {
            return null;
        }
        return new DocumentInfo2(DocumentsApplication.getInstance(), file);
    }

    public final DocumentFileBase findDocument(String uri) {
        return getDocument(uri);
    }

    public final String getDocumentJson(String path) {
        return buildDetailsJson(path);
    }

    /**
     * One document as JSON (displayName, mimeType, lastModified, size, count, path, hidden), or a
     * not_found error object.
     */
    public final String buildDetailsJson(String path) {
        try {
            DocumentFileBase document = getDocument(path);
            if (document == null) {
                return new JSONObject().put("error", "not_found").toString();
            }
            return toJson(document, trimSlash(path)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public final String listChildrenJson(String path) {
        return buildListingJson(path);
    }

    /**
     * The children of the folder at a web path as a JSON array, folders first, by name.
     */
    public final String buildListingJson(String path) {
        String cached = (String) this.cache.get(path);
        if (cached != null) {
            return cached;
        }
        JSONArray array = new JSONArray();
        DocumentFileBase folder = getDocument(path);
        if (folder != null && folder.isDirectory()) {
            ArrayList children = folder.listFiles();
            children.sort((a, b) -> {
                DocumentFileBase first = (DocumentFileBase) a;
                DocumentFileBase second = (DocumentFileBase) b;
                if (first.isDirectory() != second.isDirectory()) {
                    return first.isDirectory() ? -1 : 1;
                }
                return first.getName().compareToIgnoreCase(second.getName());
            });
            String parent = trimSlash(path);
            try {
                for (Object child : children) {
                    DocumentFileBase document = (DocumentFileBase) child;
                    array.put(toJson(document, parent + "/" + document.getName()));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        String json = array.toString();
        this.cache.put(path, json);
        return json;
    }

    private static String trimSlash(String path) {
        String result = path;
        int query = result.indexOf('?');
        if (query >= 0) {
            result = result.substring(0, query);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    private static JSONObject toJson(DocumentFileBase document, String path) throws JSONException {
        JSONObject json = new JSONObject();
        boolean directory = document.isDirectory();
        json.put("displayName", document.getName());
        json.put("mimeType", directory ? "vnd.android.document/directory" : document.getMimeType());
        json.put("lastModified", document.lastModified());
        json.put("size", directory ? 0L : document.getSize());
        json.put("count", directory ? document.getChildCount() : 0);
        json.put("path", path);
        json.put("hidden", document.getName().startsWith("."));
        return json;
    }

    /**
     * Runs a file operation of the API on "/root/<rootId>/<path>": delete, create (a folder for
     * the directory MIME type or none, as Device Connect's createDirectory sends it, else an empty
     * file of that type), rename (destinationPath is the new name),
     * move and copy (destinationPath is the target folder, in destinationRootId when given).
     * Listings are dropped from the cache after a change.
     */
    public final boolean performOperation(String operation, String rootId, String path, String destinationPath, String destinationRootId, String mimeType) {
        String op = operation.startsWith("operation_") ? operation.substring("operation_".length()) : operation;
        File file = resolveFile(PREFIX + rootId + "/" + path);
        if (file == null) {
            return false;
        }
        boolean done;
        switch (op) {
            case "delete":
                done = file.exists() && !file.equals(resolveFile(PREFIX + rootId + "/")) && FilesKt.deleteRecursively(file);
                break;
            case "create":
                if (file.exists()) {
                    done = false;
                } else if (mimeType == null || "vnd.android.document/directory".equals(mimeType)) {
                    done = file.mkdirs();
                } else {
                    try {
                        File parent = file.getParentFile();
                        done = parent != null && parent.isDirectory() && file.createNewFile();
                    } catch (IOException e) {
                        done = false;
                    }
                }
                break;
            case "rename": {
                if (destinationPath == null || destinationPath.contains("/") || destinationPath.equals("..")) {
                    return false;
                }
                File target = new File(file.getParentFile(), destinationPath);
                done = file.exists() && !file.equals(resolveFile(PREFIX + rootId + "/")) && !target.exists() && file.renameTo(target);
                break;
            }
            case "move":
            case "copy": {
                if (destinationPath == null || !file.exists()) {
                    return false;
                }
                String targetRoot = destinationRootId != null ? destinationRootId : rootId;
                File folder = resolveFile(PREFIX + targetRoot + "/" + destinationPath);
                if (folder == null || !folder.isDirectory()) {
                    return false;
                }
                File target = new File(folder, file.getName());
                if (target.exists() || target.getPath().startsWith(file.getPath() + File.separator)) {
                    return false;
                }
                if (op.equals("copy")) {
                    done = FilesKt.copyRecursively(file, target, false, (f, e) -> kotlin.io.OnErrorAction.TERMINATE);
                } else {
                    done = file.renameTo(target)
                            || (FilesKt.copyRecursively(file, target, false, (f, e) -> kotlin.io.OnErrorAction.TERMINATE) && FilesKt.deleteRecursively(file));
                }
                break;
            }
            default:
                return false;
        }
        if (done) {
            this.cache.evictAll();
        }
        return done;
    }

    /**
     * The documents at the top of every root.
     */
    public final ArrayList listAll() {
        ArrayList all = new ArrayList();
        for (Object item : this.roots) {
            DocumentFileBase top = getDocument(PREFIX + ((RootInfo) item).rootId + "/");
            if (top != null) {
                all.addAll(top.listFiles());
            }
        }
        return all;
    }

    /**
     * A document as the API's FileInfo, its path under rootPath.
     */
    public final FileInfo toFileInfo(String rootPath, DocumentFileBase document) {
        boolean directory = document.isDirectory();
        return new FileInfo(document.uri, document.getName(),
                directory ? "vnd.android.document/directory" : document.getMimeType(), document.lastModified(),
                directory ? 0L : document.getSize(), directory ? document.getChildCount() : 0, null,
                trimSlash(rootPath) + "/" + document.getName(), document.getName().startsWith("."));
    }

    /**
     * Runs an action of the web app on the device: "open" shows the document in an app of the
     * device that views its type. False for an unknown action, a missing document or no such app.
     */
    public final boolean performAction(String action, String rootId, String path) {
        if (!action.equals("open")) {
            return false;
        }
        DocumentFileBase document = getDocument(PREFIX + rootId + "/" + path);
        RootInfo root = findRoot(PREFIX + rootId + "/");
        if (document == null || root == null || document.isDirectory()) {
            return false;
        }
        Context context = DocumentsApplication.getInstance();
        String documentId = root.documentId != null ? root.documentId + trimSlash(path) : rootId + ":" + trimSlash(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(DocumentsContract.buildDocumentUri(root.authority, documentId), document.getMimeType());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

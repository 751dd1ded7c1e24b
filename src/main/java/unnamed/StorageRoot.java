/*
 * The app's roots: reads them from the app's document providers (one roots query per authority),
 * keeps them until a provider says its roots changed, and tells listeners of the roots Uri when
 * they do (mount, unmount, a connection added, a purchase that unlocks roots).
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.format.Formatter;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StorageRoot {
    private static final Map<String, List<RootInfo>> cache = new LinkedHashMap<>();

    public StorageRoot() {
    }

    /** The cached roots of an authority, read from its provider on first use. */
    public static List<RootInfo> getRoots(Context context, String authority) {
        synchronized (cache) {
            List<RootInfo> roots = cache.get(authority);
            if (roots != null) {
                return roots;
            }
        }
        List<RootInfo> roots = loadRoots(context, authority);
        synchronized (cache) {
            cache.put(authority, roots);
        }
        return roots;
    }

    private static List<RootInfo> loadRoots(Context context, String authority) {
        List<RootInfo> roots = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DocumentsContract.buildRootsUri(authority), null, (android.os.Bundle) null, null);
            while (cursor != null && cursor.moveToNext()) {
                roots.add(RootInfo.fromCursor(authority, cursor));
            }
        } catch (Exception e) {
            // A provider that is missing or fails gives no roots.
            android.util.Log.w("StorageRoot", "Failed to load roots of " + authority, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Collections.unmodifiableList(roots);
    }

    /** Reads the roots of the given authorities again and tells their listeners. */
    public static void F(Context context, String[] authorities) {
        for (String authority : authorities) {
            List<RootInfo> roots = loadRoots(context, authority);
            synchronized (cache) {
                cache.put(authority, roots);
            }
            notifyChanged(context, authority);
        }
    }

    /** Drops every cached root and reads those of the authorities seen so far again. */
    public static void reload() {
        Context context = DocumentsApplication.getInstance();
        String[] authorities;
        synchronized (cache) {
            authorities = cache.keySet().toArray(new String[0]);
        }
        F(context, authorities);
    }

    public static void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    /** Drops the authority's cached roots and notifies the observers of its roots Uri. */
    public static void notifyChanged(Context context, String authority) {
        synchronized (cache) {
            cache.remove(authority);
        }
        Uri rootsUri = DocumentsContract.buildRootsUri(authority);
        ContentResolver resolver = context.getContentResolver();
        resolver.notifyChange(rootsUri, null, false);
    }

    public static void notifyRootsChanged(Context context, String... authorities) {
        for (String authority : authorities) {
            notifyChanged(context, authority);
        }
    }

    /** The text under a storage root: free space of total space, else the provider's summary. */
    public static String getSummary(Context context, RootInfo root) {
        if (root.availableBytes >= 0 && root.totalBytes > 0) {
            return context.getString(R.string.root_available_bytes,
                    Formatter.formatFileSize(context, root.availableBytes),
                    Formatter.formatFileSize(context, root.totalBytes));
        }
        return root.summary;
    }

    public RootInfo findRoot(String rootId, String authority) {
        for (RootInfo root : getRoots(DocumentsApplication.getInstance(), authority)) {
            if (rootId != null && rootId.equals(root.rootId)) {
                return root;
            }
        }
        return null;
    }

    /** The internal shared storage root of the local storage provider. */
    public RootInfo getPrimaryRoot() {
        for (RootInfo root : getRoots(DocumentsApplication.getInstance(), RootInfo.EXTERNAL_STORAGE_AUTHORITY)) {
            if ("primary".equals(root.rootId)) {
                return root;
            }
        }
        return null;
    }

    /** The root the explorer opens when nothing else is asked for: the primary shared storage. */
    public RootInfo defaultRoot() {
        return getPrimaryRoot();
    }

    /** The root of the public Download folder: the extra documents provider's "downloads" root. */
    public RootInfo getDownloadsRoot() {
        return findRoot("downloads", RootInfo.EXTRA_AUTHORITY);
    }

    /**
     * The nearby-share root that the sending notification opens: the extra documents provider's
     * "transfer" root when it lists one, else that root named by authority and id alone.
     */
    public RootInfo getTransferRoot() {
        RootInfo root = findRoot("transfer", RootInfo.EXTRA_AUTHORITY);
        if (root == null) {
            root = new RootInfo();
            root.authority = RootInfo.EXTRA_AUTHORITY;
            root.rootId = "transfer";
            root.titleRes = R.string.root_transfer;
            root.title = DocumentsApplication.getInstance().getString(R.string.root_transfer);
        }
        return root;
    }

    /** The root listing the installed apps, from the apps provider. */
    public RootInfo getAppsRoot() {
        return findRoot(dev.seltadex.apps.anexplorer.provider.AppsProvider.ROOT_ID_APPS, dev.seltadex.apps.anexplorer.provider.AppsProvider.AUTHORITY);
    }

    /** The roots that the saved stack's root can be matched against now. */
    public List<RootInfo> loadStack(DocumentsState state) {
        if (state == null || state.stack.root == null || state.stack.root.authority == null) {
            return java.util.Collections.emptyList();
        }
        return getRoots(DocumentsApplication.getInstance(), state.stack.root.authority);
    }

    // ---- Roots the media library lists (MediaStoreHelper) ----
    private static final String NETWORK_AUTHORITY = "dev.seltadex.apps.anexplorer.free.networkstorage.documents";
    private static final String CLOUD_AUTHORITY = "dev.seltadex.apps.anexplorer.free.cloudstorage.documents";
    private static final String BOOKMARK_AUTHORITY = "dev.seltadex.apps.anexplorer.free.explorer";

    /** The roots of the storage, media, network, cloud and extra providers, keyed by authority. */
    public Map<String, List<RootInfo>> getRootsByAuthority() {
        Context context = DocumentsApplication.getInstance();
        Map<String, List<RootInfo>> map = new LinkedHashMap<>();
        for (String authority : new String[]{RootInfo.EXTERNAL_STORAGE_AUTHORITY, RootInfo.USB_STORAGE_AUTHORITY,
                RootInfo.MEDIA_AUTHORITY, NETWORK_AUTHORITY, CLOUD_AUTHORITY, RootInfo.EXTRA_AUTHORITY}) {
            map.put(authority, getRoots(context, authority));
        }
        return map;
    }

    /** A new list of the storage roots of the local provider, and of the USB provider when asked. */
    public List<RootInfo> getStorageRoots(boolean includeUsb) {
        Context context = DocumentsApplication.getInstance();
        List<RootInfo> result = new ArrayList<>();
        for (RootInfo root : getRoots(context, RootInfo.EXTERNAL_STORAGE_AUTHORITY)) {
            if (root.isStorage()) result.add(root);
        }
        if (includeUsb) result.addAll(getRoots(context, RootInfo.USB_STORAGE_AUTHORITY));
        return result;
    }

    /** The tools root of the extra documents provider, when it lists one. */
    public RootInfo getToolsRoot() {
        return findRoot("tools", RootInfo.EXTRA_AUTHORITY);
    }

    public List<RootInfo> getNetworkRoots() {
        return getRoots(DocumentsApplication.getInstance(), NETWORK_AUTHORITY);
    }

    public List<RootInfo> getCloudRoots() {
        return getRoots(DocumentsApplication.getInstance(), CLOUD_AUTHORITY);
    }

    /** The bookmarked folders. */
    public List<RootInfo> getBookmarkRoots() {
        return getRoots(DocumentsApplication.getInstance(), BOOKMARK_AUTHORITY);
    }

    /** The local provider's roots that are folders rather than whole storage volumes. */
    public List<RootInfo> getFolderRoots() {
        List<RootInfo> result = new ArrayList<>();
        for (RootInfo root : getRoots(DocumentsApplication.getInstance(), RootInfo.EXTERNAL_STORAGE_AUTHORITY)) {
            if (!root.isStorage()) result.add(root);
        }
        return result;
    }

    /** The removable (USB) storage roots. */
    public List<RootInfo> getExternalRoots() {
        return getRoots(DocumentsApplication.getInstance(), RootInfo.USB_STORAGE_AUTHORITY);
    }
}

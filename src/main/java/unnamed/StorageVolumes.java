/*
 * Finds the StorageVolume that holds a file and opens proxy file descriptors, all through one
 * StorageManager held by a lazily created singleton. getVolumeForFile asks the platform first,
 * then lists volumes through the public API. If listing fails, it falls back to hidden getVolumes
 * and getVolumeList calls made by reflection. hasPersistedUriPermission separately checks the
 * app's persisted tree grants.
 */
package unnamed;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class StorageVolumes {
    /**
     * Reflective getVolumeList, used as the last fallback when hidden getVolumes yields nothing.
     */
    public static final ReflectedMethod volumeListMethod = new ReflectedMethod(StorageManager.class, "getVolumeList", new Object[0]);

    static {
        ReflectedMethod.parameterTypes(new Object[]{File.class});
    }

    public static volatile StorageVolumes instance;
    public final StorageManager storageManager;

    public StorageVolumes(Context context) {
        this.storageManager = (StorageManager) context.getSystemService(StorageManager.class);
    }

    /**
     * The singleton is built from the application context, so it does not keep an Activity alive;
     * later calls ignore their context.
     */
    public static synchronized StorageVolumes getInstance(Context context) {
        StorageVolumes storageVolumes;
        synchronized (StorageVolumes.class) {
            if (instance == null) {
                instance = new StorageVolumes(context.getApplicationContext());
            }
            storageVolumes = instance;
        }
        return storageVolumes;
    }

    public final StorageVolume getVolumeForFile(File file) {
        StorageVolume storageVolume = this.storageManager.getStorageVolume(file);
        // Volumes are scanned by path only when the direct lookup returns null.
        if (storageVolume == null) {
            List list;
            try {
                if (RomUtils.isAtLeastR()) {
                    list = StorageManagerApi.getStorageVolumes(this.storageManager);
                } else {
                    list = this.storageManager.getStorageVolumes();
                }
            } catch (Throwable th) {
                // If listing throws, hidden volume objects are converted and nulls are dropped. An
                // error there leaves the list empty.
                ArrayList list2 = new ArrayList();
                try {
                    // Fall back to the hidden volume list
                    Iterator it = ((List) getVolumesMethod.invoke(this.storageManager)).iterator();
                    while (it.hasNext()) {
                        StorageVolume volume = new VolumeInfoWrapper(it.next()).toStorageVolume(DocumentsApplication.getAppContext());
                        if (volume != null) {
                            list2.add(volume);
                        }
                    }
                } catch (Exception unused) {
                }
                list = list2.isEmpty() ? Arrays.asList((StorageVolume[]) volumeListMethod.invoke(this.storageManager)) : list2;
            }
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                StorageVolume storageVolume2 = (StorageVolume) it2.next();
                File directory = VolumeUtils.getDirectory(storageVolume2);
                // Canonicalizing resolves symlinks; if it throws, the earlier paths are kept.
                try {
                    directory = directory.getCanonicalFile();
                    file = file.getCanonicalFile();
                } catch (Exception unused2) {
                }
                boolean z;
                if (directory != null && file != null) {
                    String absolutePath = directory.getAbsolutePath();
                    String filePath = file.getAbsolutePath();
                    if (absolutePath.equals(filePath)) {
                        z = true;
                    } else {
                        // The trailing slash makes the match whole-segment. For example, directory
                        // /storage/ABCD matches /storage/ABCD/x but not /storage/ABCD1/x, because
                        // the prefix compared is "/storage/ABCD/".
                        if (!absolutePath.endsWith("/")) {
                            absolutePath = absolutePath + "/";
                        }
                        z = filePath.startsWith(absolutePath);
                    }
                } else {
                    z = false;
                }
                // The first matching volume in list order wins. With no match, the null from the
                // direct lookup is returned.
                if (z) {
                    return storageVolume2;
                }
            }
        }
        return storageVolume;
    }

    public static boolean hasPersistedUriPermission(Context context, String str) {
        if (context == null) {
            return false;
        }
        for (UriPermission uriPermission : context.getContentResolver().getPersistedUriPermissions()) {
            Uri uri = uriPermission.getUri();
            // Only tree URIs count, and str must equal the tree document id or lie beneath it on
            // a whole path segment.
            if (!DocumentsUtils.isDocumentUri(uri) && DocumentsUtils.isTreeUri(uri) && isWithinTree(DocumentsUtils.getTreeDocumentId(uri), str)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isWithinTree(String treeId, String docId) {
        if (docId.equals(treeId)) {
            return true;
        }
        String prefix = treeId.endsWith(":") || treeId.endsWith("/") ? treeId : treeId + "/";
        return docId.startsWith(prefix);
    }

    public final ParcelFileDescriptor openFileDescriptor(int i, ParcelProxy parcelProxy) {
        StorageManager storageManager = this.storageManager;
        storageManager.getClass();
        parcelProxy.getClass();
        // Below O the descriptor comes from ParcelFileDescriptorFactory. From O on, the platform
        // proxy is used with parcelProxy's handler. i is passed through in both cases, and a null
        // result throws.
        if (!RomUtils.isAtLeastO()) {
            return ParcelFileDescriptorFactory.createDescriptor(parcelProxy, i);
        }
        ParcelFileDescriptor openProxyFd = PlatformApi.openProxyFd(storageManager, i, new ProxyFileCallback(parcelProxy), parcelProxy.getHandler());
        openProxyFd.getClass();
        return openProxyFd;
    }

    public static final ReflectedMethod findVolumeByUuidMethod = new ReflectedMethod(StorageManager.class, "findVolumeByUuid", new Object[]{String.class});
    public static final ReflectedMethod getVolumesMethod = new ReflectedMethod(StorageManager.class, "getVolumes", new Object[0]);
}

/*
 * Folder sizes already computed, by folder path, so a listing shows them again without walking
 * the folder.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class FolderSizeCache {
    private final ConcurrentHashMap<String, Long> sizes = new ConcurrentHashMap<>();

    public void put(String path, long size) {
        sizes.put(path, size);
    }

    public Long get(String path) {
        return sizes.get(path);
    }
}

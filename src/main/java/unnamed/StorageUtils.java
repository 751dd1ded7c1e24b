/*
 * Storage figures.
 */
package unnamed;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** The share of the storage in use, in percent (0 when the size is unknown). */
    public static int getPercent(StorageInfo info) {
        if (info.totalSize <= 0) {
            return 0;
        }
        long used = info.totalSize - info.freeSize;
        return (int) (used * 100 / info.totalSize);
    }
}

/*
 * Size and free space of the device's shared storage, with the summary line shown for it;
 * a total of -1 means not known (yet).
 */
package unnamed;

public final class StorageInfo {
    public final long totalSize;
    public final long freeSize;
    public final String summary;

    public StorageInfo(long totalSize, long freeSize, String summary) {
        this.totalSize = totalSize;
        this.freeSize = freeSize;
        this.summary = summary;
    }
}

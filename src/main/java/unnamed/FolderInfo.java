/*
 * Immutable value record for a folder: path, name, modification time, item count, thumbnail URI,
 * and a prefix and a suffix string. copy builds a changed copy from a bit mask. equals
 * compares every field. hashCode also mixes in a zero long, and toString prints a size of 0,
 * although no field holds a size.
 */
package unnamed;

import android.net.Uri;

import java.util.Objects;

public final class FolderInfo {
    public final Uri thumbnailUri;
    public final String path;
    public final String name;
    public final String prefix;
    public final String suffix;
    public final int itemCount;

    public final long dateModified;

    /**
     * Parameters come in the order path, name, time, count, URI, prefix, suffix, which differs
     * from the order the fields are declared.
     */
    public FolderInfo(String str, String str2, long j, int i, Uri uri, String str3, String str4) {
        this.path = str;
        this.name = str2;
        this.dateModified = j;
        this.itemCount = i;
        this.thumbnailUri = uri;
        this.prefix = str3;
        this.suffix = str4;
    }

    public static FolderInfo copy(FolderInfo folderInfo, long j, int i, Uri uri, int i2) {
        String path = folderInfo.path;
        String name = folderInfo.name;
        long j2;
        // Mask bit 4 keeps the old time and mask bit 32 keeps the old URI; otherwise the passed
        // values are used. itemCount is always taken from i. For example, mask 36 with i equal to
        // 5 keeps everything except the count, which becomes 5.
        if ((i2 & 4) != 0) {
            j2 = folderInfo.dateModified;
        } else {
            j2 = j;
        }
        Uri uri2;
        if ((i2 & 32) != 0) {
            uri2 = folderInfo.thumbnailUri;
        } else {
            uri2 = uri;
        }
        String prefix = folderInfo.prefix;
        String suffix = folderInfo.suffix;
        // These getClass calls throw NullPointerException if any kept string or the chosen URI is
        // null.
        path.getClass();
        name.getClass();
        uri2.getClass();
        prefix.getClass();
        suffix.getClass();
        return new FolderInfo(path, name, j2, i, uri2, prefix, suffix);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FolderInfo)) {
            return false;
        }
        FolderInfo folderInfo = (FolderInfo) obj;
        if (!Objects.equals(this.path, folderInfo.path) || !Objects.equals(this.name, folderInfo.name) || this.dateModified != folderInfo.dateModified || this.itemCount != folderInfo.itemCount || !Objects.equals(this.thumbnailUri, folderInfo.thumbnailUri) || !Objects.equals(this.prefix, folderInfo.prefix) || !Objects.equals(this.suffix, folderInfo.suffix)) {
            z = false;
        } else {
            z = true;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // The fields are folded in with multiplier 31, and a constant 0L is mixed in after
        // dateModified and before itemCount.
        return this.suffix.hashCode() + HashSupport.mixString((this.thumbnailUri.hashCode() + ThrowingHelper.mixInt(this.itemCount, HashSupport.mixLong(HashSupport.mixLong(HashSupport.mixString(this.path.hashCode() * 31, 31, this.name), 31, this.dateModified), 31, 0L), 31)) * 31, 31, this.prefix);
    }

    @Override
    public final String toString() {
        long j = this.dateModified;
        StringBuilder n = HashSupport.newBuilder("FolderInfo(path=", this.path, ", name=", this.name, ", dateModified=");
        n.append(j);
        n.append(", size=");
        n.append(0);
        n.append(", itemCount=");
        n.append(this.itemCount);
        n.append(", thumbnailUri=");
        n.append(this.thumbnailUri);
        n.append(", prefix=");
        n.append(this.prefix);
        return LogUtils.finish(n, ", suffix=", this.suffix, ")");
    }
}

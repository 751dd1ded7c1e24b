/*
 * Immutable pair of a snapshot blob and a snapshot result, with value-style equals, hashCode and
 * toString.
 */
package unnamed;

public final class SnapshotBlobAndResult {
    public final SnapshotBlob snapshotBlob;
    public final SnapshotResult snapshotResult;

    public SnapshotBlobAndResult(SnapshotBlob snapshotBlob, SnapshotResult snapshotResult) {
        this.snapshotBlob = snapshotBlob;
        this.snapshotResult = snapshotResult;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SnapshotBlobAndResult) {
            SnapshotBlobAndResult snapshotBlobAndResult = (SnapshotBlobAndResult) obj;
            SnapshotBlob otherBlob = snapshotBlobAndResult.snapshotBlob;
            SnapshotBlob blob = this.snapshotBlob;
            // The blob is compared with equals and the result by reference, and a null blob
            // matches only a null blob.
            if (blob == null ? otherBlob == null : blob.equals(otherBlob)) {
                return this.snapshotResult == snapshotBlobAndResult.snapshotResult;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        SnapshotBlob blob = this.snapshotBlob;
        // A null blob hashes as 0; the 1000003 multiplier mixes it before the XOR with the
        // result's hash, which throws NullPointerException if snapshotResult is null, as toString
        // does too.
        int hash = ((blob == null ? 0 : blob.hashCode()) ^ 1000003) * 1000003;
        return this.snapshotResult.hashCode() ^ hash;
    }

    @Override
    public final String toString() {
        return "SnapshotBlobAndResult{snapshotBlob=" + this.snapshotBlob + ", snapshotResult=" + this.snapshotResult.toString() + "}";
    }

}

/*
 * Immutable value pairing a root id with a path; two instances are equal only when both strings
 * match.
 */
package unnamed;

public final class PathDetails {
    public final String path;
    public final String rootId;

    public PathDetails(String rootId, String path) {
        this.rootId = rootId;
        this.path = path;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getRootId() {
        return this.rootId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PathDetails) {
                PathDetails that = (PathDetails) obj;
                // Both fields are dereferenced, so a null rootId or path throws
                // NullPointerException here and in hashCode.
                return this.rootId.equals(that.rootId) && this.path.equals(that.path);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computed as path hash plus 31 times the rootId hash, which keeps it consistent with
        // equals.
        return this.path.hashCode() + (this.rootId.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return UrlBuilder.concat("PathDetails(rootId=", this.rootId, ", path=", this.path, ")");
    }
}

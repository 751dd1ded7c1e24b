/*
 * A place inside an archive, as the archives documents provider names it in a document id: the
 * archive's own uri, the open flags and the path inside the archive. The id is
 * "flags#path#uri" (the uri last, since it may hold '#'; a '#' in the path is escaped).
 */
package unnamed;

import android.net.Uri;

public final class ArchiveLocation {
    public final Object uri;
    public final int flags;
    public final Object path;

    public ArchiveLocation(Object uri, int flags, Object path) {
        this.uri = uri;
        this.flags = flags;
        this.path = path;
    }

    public String toIdString() {
        return flags + "#" + Uri.encode((String) path, "/") + "#" + uri;
    }

    static ArchiveLocation fromIdString(String id) {
        int first = id.indexOf('#');
        int second = id.indexOf('#', first + 1);
        return new ArchiveLocation(Uri.parse(id.substring(second + 1)), Integer.parseInt(id.substring(0, first)),
                Uri.decode(id.substring(first + 1, second)));
    }
}

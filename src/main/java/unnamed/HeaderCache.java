/*
 * Looks up a value in a two-level map: the outer map is keyed by the URI string and the inner map
 * by str.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class HeaderCache {
    public final Map cache;

    public HeaderCache(Map map) {
        this.cache = map;
    }

    /**
     * A null uri or a URI with no inner map returns null instead of throwing.
     */
    public final String getHeader(Uri uri, String str) {
        Map map;
        if (uri != null) {
            map = (Map) this.cache.get(uri.toString());
        } else {
            map = null;
        }
        if (map == null) {
            return null;
        }
        return (String) map.get(str);
    }
}

/*
 * Looks up a value in a two-level map: the outer map is keyed by the URI string and the inner map
 * by str.
 */
package unnamed;

import android.net.Uri;

public final class HeaderCache {
    public final LookupMap cache;

    public HeaderCache(LookupMap map) {
        this.cache = map;
    }

    /**
     * A null uri or a URI with no inner map returns null instead of throwing.
     */
    public final String getHeader(Uri uri, String str) {
        LookupMap map;
        if (uri != null) {
            map = (LookupMap) this.cache.get(uri.toString());
        } else {
            map = null;
        }
        if (map == null) {
            return null;
        }
        return (String) map.get(str);
    }
}

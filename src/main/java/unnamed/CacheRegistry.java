/*
 * Keeps one static xu map, created empty, for the whole process. clear is synchronized on the
 * CacheRegistry class, so concurrent clear calls run one at a time.
 */
package unnamed;

import java.util.Iterator;

public abstract class CacheRegistry {

    public static final xu registry;
    static {
        final xu map = new xu(0);
        registry = map;
    }

    public static synchronized void clear() {
        xu map = CacheRegistry.registry;
        Iterator iterator = ((wu) map.values()).iterator();
        if (!iterator.hasNext()) {
            map.clear();
            return;
        }
        // Only an empty registry can be cleared; any stored value fails its type cast.
        if (iterator.next() == null) {
            throw null;
        }
        throw new ClassCastException();
    }
}

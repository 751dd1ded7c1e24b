package unnamed;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Live transfer sessions by key, safe to touch from the service and from transfer threads.
 * values() hands back a copy, so a caller may end sessions while walking it.
 */
public final class SessionRegistry {
    public final Map map = new ConcurrentHashMap();

    public SessionRegistry(byte kind) {
    }

    public Object get(Object key) {
        return key == null ? null : map.get(key);
    }

    public Object remove(Object key) {
        return key == null ? null : map.remove(key);
    }

    public ArrayList values() {
        return new ArrayList(map.values());
    }

    public void clear() {
        map.clear();
    }
}

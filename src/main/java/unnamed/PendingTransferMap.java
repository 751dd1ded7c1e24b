package unnamed;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Incoming transfers waiting for or running after the user's answer, by key. values() hands back
 * a copy, so a caller may cancel transfers while walking it.
 */
public final class PendingTransferMap {
    public final Map map = new ConcurrentHashMap();

    public PendingTransferMap(byte kind) {
    }

    public Object get(Object key) {
        return key == null ? null : map.get(key);
    }

    public Object put(String key, PendingTransfer transfer) {
        return map.put(key, transfer);
    }

    public Object remove(Object key) {
        return key == null ? null : map.remove(key);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public ArrayList values() {
        return new ArrayList(map.values());
    }

    public void clear() {
        map.clear();
    }
}

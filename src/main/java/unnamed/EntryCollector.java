/*
 * Gathers KeyedEntry pairs of entry key and handler for one owner and key. The entries keep their
 * insertion order, and duplicates are kept.
 */
package unnamed;

import java.util.ArrayList;

public final class EntryCollector {
    public final EntryOwner owner;
    public final Object key;
    public final ArrayList entries = new ArrayList();
    public final Guard guard = new Guard((byte) 21);

    public EntryCollector(CollectorHost host, EntryOwner owner, Object key) {
        this.owner = owner;
        this.key = key;
    }

    public final void addEntry(EntryKey entryKey, EntryHandler handler) {
        this.entries.add(new KeyedEntry(entryKey, handler));
    }
}

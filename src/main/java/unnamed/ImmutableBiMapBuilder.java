/*
 * Builder for RegularBiMap on top of BiMapBuilder. The put methods forward to the superclass and
 * return this, so calls can be chained. build wraps the accumulated entries array and count in a
 * RegularBiMap, or returns the shared EMPTY instance when nothing was added.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public final class ImmutableBiMapBuilder extends BiMapBuilder {
    public ImmutableBiMapBuilder(int expectedSize) {
        super(expectedSize);
    }

    @Override
    public final ImmutableMapView buildAsMap() {
        // Always throws, so callers of this builder must use build instead.
        throw new UnsupportedOperationException("Not supported for bimaps");
    }

    @Override
    public final BiMapBuilder put(Object key, Object value) {
        super.put(key, value);
        return this;
    }

    @Override
    public final BiMapBuilder putEntries(Iterable iterable) {
        super.putEntries(iterable);
        return this;
    }

    @Override
    public final BiMapBuilder putMap(Map map) {
        // Casts its argument to ImmutableMapView, so passing any other Map type fails with
        // ClassCastException.
        Set coll = ((ImmutableMapView) map).entrySet();
        putEntries(coll);
        return this;
    }

    @Override
    public final RegularBiMap build() {
        if (this.size == 0) {
            return RegularBiMap.EMPTY;
        } else {
            Object[] entries = (Object[]) this.entries;
            int size = this.size;
            return new RegularBiMap(
                    size,
                    entries);
        }
    }

    public final void putTyped(EntryKey key, String value) {
        super.put(key, value);
    }

    public final void putAllEntries(Set set) {
        super.putEntries(set);
    }
}

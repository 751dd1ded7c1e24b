/*
 * Provides one shared empty map instance built from EmptyMapSource; both accessors return the
 * inherited backing map, typed as a Map or as a MapIndex.
 */
package unnamed;

import java.util.Map;

public final class EmptyMapHolder extends MapBase {

    public static final EmptyMapHolder EMPTY = new EmptyMapHolder(EmptyMapSource.EMPTY, 0);

    @Override
    public final Map getMap() {
        return backingMap;
    }

    @Override
    public final MapIndex getIndex() {
        return backingMap;
    }

    public EmptyMapHolder(EmptyMapSource emptyMapSource, int i) {
        super(emptyMapSource, i);
    }
}

/*
 * Holds an unchanging pairing of a cq0 view type with an ib4 binder.
 */
package unnamed;

public final class TypedPair {
    public final cq0 viewType;
    public final ib4 binder;

    public TypedPair(cq0 viewType, ib4 binder) {
        this.binder = binder;
        this.viewType = viewType;
    }
}

/*
 * A snapshot subclass for the global snapshot. It cannot be applied directly, and nested snapshots
 * are created through y28.b with a j54 that wraps the given observers.
 */
package unnamed;

public final class GlobalSnapshotImpl extends ok5 {

    public GlobalSnapshotImpl(final long id, final x28 objectHolder, final v73 observer, final v73 nextObserver) {
        super(id, objectHolder, observer, nextObserver);
    }

    @Override
    public final void c() {
        // Holding y28.c means o() never overlaps other code that is synchronized on the same lock.
        synchronized (y28.c) {
            o();
        }
    }

    @Override
    public final void m() {
        y28.c();
    }

    @Override
    public final sda w() {
        throw new IllegalStateException("Cannot apply the global snapshot directly. Call Snapshot.advanceGlobalSnapshot");
    }

    @Override
    public final ok5 C(final v73 observer, final v73 nextObserver) {
        // Both observers are packed into one pm, wrapped in a j54, and the result of y28.b is cast
        // to ok5.
        return (ok5) y28.b(new j54(new pm(observer, nextObserver, (byte) 2), (byte) 18));
    }

    @Override
    public final t28 u(final v73 observer) {
        // The single observer is wrapped in a ul0, and the result is cast to dr6.
        return (dr6) y28.b(new j54(new ul0(observer, (byte) 1), (byte) 18));
    }

    @Override
    public final void k() {
        cna.x0();
        throw null;
    }

    @Override
    public final void l() {
        cna.x0();
        throw null;
    }
}

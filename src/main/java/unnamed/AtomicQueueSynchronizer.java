/*
 * Supplies the atomic field operations Observer needs for futures and their waiter nodes, using
 * five AtomicReferenceFieldUpdater instances given at construction. setThread and setNext write a
 * FutureWaiter's fields with lazySet, an ordered store that is not forced to be seen by other
 * threads at once. casWaiters, casListeners and casValue change a FutureBase's fields by
 * compare-and-set and report whether the swap happened. The updaters keep no state of their own;
 * all shared state lives in the FutureBase and FutureWaiter objects they act on.
 */
package unnamed;

public final class AtomicQueueSynchronizer extends Observer {
    public final java.util.concurrent.atomic.AtomicReferenceFieldUpdater listenersUpdater;
    public final java.util.concurrent.atomic.AtomicReferenceFieldUpdater nextUpdater;
    public final java.util.concurrent.atomic.AtomicReferenceFieldUpdater threadUpdater;
    public final java.util.concurrent.atomic.AtomicReferenceFieldUpdater valueUpdater;
    public final java.util.concurrent.atomic.AtomicReferenceFieldUpdater waitersUpdater;

    /**
     * Argument order differs from field order: the first is the thread updater, then next,
     * waiters, listeners and value, so passing them in field order would point each operation at
     * the wrong field.
     */
    public AtomicQueueSynchronizer(java.util.concurrent.atomic.AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, java.util.concurrent.atomic.AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2, java.util.concurrent.atomic.AtomicReferenceFieldUpdater atomicReferenceFieldUpdater3, java.util.concurrent.atomic.AtomicReferenceFieldUpdater atomicReferenceFieldUpdater4, java.util.concurrent.atomic.AtomicReferenceFieldUpdater atomicReferenceFieldUpdater5) {
        this.threadUpdater = atomicReferenceFieldUpdater;
        this.nextUpdater = atomicReferenceFieldUpdater2;
        this.waitersUpdater = atomicReferenceFieldUpdater3;
        this.listenersUpdater = atomicReferenceFieldUpdater4;
        this.valueUpdater = atomicReferenceFieldUpdater5;
    }

    @Override
    public final void setNext(FutureWaiter waiter, FutureWaiter next) {
        // lazySet orders this store after earlier writes but does not force other threads to see
        // it immediately.
        this.nextUpdater.lazySet(waiter, next);
    }

    @Override
    public final void setThread(FutureWaiter waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }

    // Each CAS retries only while the field still holds the expected value.
    @Override
    public final boolean casListeners(FutureBase future, FutureListener expect, FutureListener update) {
        // compareAndSet compares by reference (==), so an equal but distinct object counts as a
        // mismatch and leads to false.
        while (!this.listenersUpdater.compareAndSet(future, expect, update)) {
            if (this.listenersUpdater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casValue(FutureBase future, Object obj, Object obj2) {
        // Same pattern for the value field: obj is the expected current value and obj2 the
        // replacement.
        while (!this.valueUpdater.compareAndSet(future, obj, obj2)) {
            if (this.valueUpdater.get(future) != obj) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casWaiters(FutureBase future, FutureWaiter expect, FutureWaiter update) {
        // Same pattern for the head of the waiter list.
        while (!this.waitersUpdater.compareAndSet(future, expect, update)) {
            if (this.waitersUpdater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }
}

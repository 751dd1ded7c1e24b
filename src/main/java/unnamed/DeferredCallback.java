/*
 * A Runnable that carries one scheduling request. When run, it first calls prepare on the owner
 * for the target, then schedule with the stored delay and forced flag, in that order.
 */
package unnamed;

public final class DeferredCallback implements Runnable {
    public final PendingTask target;
    public final long delayMillis;
    public final boolean forced;
    public final TaskScheduler owner;

    public DeferredCallback(TaskScheduler owner, PendingTask target, long delayMillis, boolean forced) {
        this.target = target;
        this.delayMillis = delayMillis;
        this.forced = forced;
        this.owner = owner;
    }

    @Override
    public final void run() {
        TaskScheduler owner = this.owner;
        PendingTask target = this.target;
        owner.prepare(target);
        boolean forced = this.forced;
        owner.schedule(target, delayMillis, forced);
    }
}

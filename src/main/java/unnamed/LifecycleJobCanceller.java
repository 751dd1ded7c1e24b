/*
 * Ties a coroutine context to a lifecycle so that its job, looked up under BuildVariant.VARIANT_5,
 * is cancelled once the lifecycle is destroyed. The check runs once at construction and again on
 * every dispatched lifecycle event.
 */
package unnamed;

public final class LifecycleJobCanceller implements TypedDispatcher, CoroutineScope {
    public final Lifecycle lifecycle;
    public final CoroutineContext context;

    public LifecycleJobCanceller(Lifecycle lifecycle, CoroutineContext coroutineContext) {
        coroutineContext.getClass();
        this.lifecycle = lifecycle;
        this.context = coroutineContext;

        // Covers a lifecycle that is already destroyed when this object is created.
        if (((LifecycleRegistry) lifecycle).state == LifecycleState.DESTROYED) {
            PageRenderJob job = (PageRenderJob) coroutineContext.get(BuildVariant.VARIANT_5);
            if (job != null) {
                job.cancel(null);
            }
        }
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override
    public void dispatch(LifecycleOwner lifecycleOwner, LifecycleEvent lifecycleEvent) {
        LifecycleState state = ((LifecycleRegistry) this.lifecycle).state;
        // Matches DESTROYED or any state ordered before it. The observer is removed before the
        // cancel, so later events no longer reach it.
        if (state.compareTo(LifecycleState.DESTROYED) <= 0) {
            this.lifecycle.removeObserver(this);
            PageRenderJob job = (PageRenderJob) this.context.get(BuildVariant.VARIANT_5);
            if (job != null) {
                job.cancel(null);
            }
        }
    }
}

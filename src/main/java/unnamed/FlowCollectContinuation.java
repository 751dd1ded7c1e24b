/*
 * Holds the state for resuming a suspended collect call on a FlowSource and re-enters collect with
 * itself when resumed.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class FlowCollectContinuation extends SuspendContinuation2 {
    public Object result;
    public CollectState owner;
    public int label;
    public final FlowSource collector;

    public FlowCollectContinuation(final FlowSource flowSource, final Continuation completion) {
        super(completion);
        this.collector = flowSource;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Sets the sign bit of label while keeping its lower bits, then calls collect again with a
        // null first argument and this continuation.
        this.label |= Integer.MIN_VALUE;
        return collector.collect(null, this);
    }
}

/*
 * Continuation for the owner's emit: on resumption it stores the value and calls emit again,
 * passing itself along.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class EmitContinuation2 extends SuspendContinuation2 {
    public EmitTarget collector;
    public int index;
    public int label;
    public final TransformingFlowCollector owner;
    public Object result;

    public EmitContinuation2(TransformingFlowCollector transformingFlowCollector, Continuation continuation) {
        super(continuation);
        this.owner = transformingFlowCollector;
    }

    @Override // unnamed.SuspendContinuation2
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, keeping its lower bits, and returns whatever emit returns.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}

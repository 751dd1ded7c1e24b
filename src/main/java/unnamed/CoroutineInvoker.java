/*
 * Continuation that stores the resumed value and runs the owning block again, passing itself
 * along.
 */
package unnamed;

public final class CoroutineInvoker extends SuspendContinuation2 {
    public final SuspendBlock owner;
    public int label;
    public Object result;

    public CoroutineInvoker(SuspendBlock block, SuspendContinuation2 completion) {
        super(completion);
        this.owner = block;
    }

    @Override // unnamed.SuspendContinuation2
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label while keeping its lower bits, before re-entering the owner.
        this.label |= Integer.MIN_VALUE;
        Object objInvoke = this.owner.invoke(null, this);
        // The suspension marker is passed through as-is; any other result is wrapped in a
        // ResultWrapper.
        if (objInvoke == CoroutineMarkers.COROUTINE_SUSPENDED) {
            return objInvoke;
        }
        return new ResultWrapper(objInvoke);
    }
}

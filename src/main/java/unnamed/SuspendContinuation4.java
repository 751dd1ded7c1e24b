package unnamed;

/**
 * Continuation state for RequestBuilder.w, holding the resumed result and the label.
 */
public final class SuspendContinuation4 extends kg1
{
    public Object result;
    public int label;
    public final RequestBuilder owner;
    
    public SuspendContinuation4(final RequestBuilder owner, final kg1 completion) {
        super(completion);
        this.owner = owner;
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the sign bit marks label before w is re-entered.
        this.label |= Integer.MIN_VALUE;
        final Object outcome = this.owner.w(this);
        // A suspension marker is passed through as is; any other outcome is wrapped in z07.
        if (outcome == th1.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new z07(outcome);
    }
}

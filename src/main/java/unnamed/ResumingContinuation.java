/*
 * Records the value it is resumed with, sets the sign bit of label, and calls the stateMachine's
 * load again with this continuation.
 */
package unnamed;

public final class ResumingContinuation extends SuspendContinuation2 {
    public InitState completion;
    public Object result;
    public int label;
    public final DrawableFetcher stateMachine;

    public ResumingContinuation(DrawableFetcher stateMachine, SuspendContinuation2 completion) {
        super(completion);
        this.stateMachine = stateMachine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR changes only the top bit; the lower label bits are kept.
        this.label |= Integer.MIN_VALUE;
        return this.stateMachine.load(this);
    }
}

/*
 * Continuation that stores the result it is resumed with and re-enters vf4.y with itself, keeping
 * source, state and label across suspensions.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendContinuation3 extends BaseContinuation {
    public o13 source;
    public ObjectWrapper state;
    public Object result;
    public int label;
    public SuspendContinuation3(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object argument = null;
        this.result = result;
        // Sets the top bit of label and keeps its lower bits.
        this.label |= Integer.MIN_VALUE;
        return vf4.y(argument, this);
    }
}

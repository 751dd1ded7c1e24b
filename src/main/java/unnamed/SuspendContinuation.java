/*
 * Continuation that stores the value it is resumed with and then re-enters owner.a, passing
 * itself.
 */
package unnamed;

public final class SuspendContinuation extends kg1 {

    public Object savedValue;
    public Object result;
    public int label;
    public final iu8 owner;

    public SuspendContinuation(iu8 iu, kg1 kg) {
        super(kg);
        owner = iu;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit of label and keeps its lower bits.
        label |= -2147483648;
        return owner.a(null, this);
    }
}

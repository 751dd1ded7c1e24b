/*
 * Advances a stepwise gate by filling in a StepState from checks made on the source object,
 * creating a fresh state when none is passed in.
 */
package unnamed;

public final class StepGate implements Gate {
    public boolean finishedFirst;
    public boolean requiresSecond;
    public Object source;

    @Override
    public GateState advance(GateState gateState) {
        StepSource stepSource = (StepSource) this.source;
        StepState state;
        if (gateState instanceof StepState) {
            state = (StepState) gateState;
        } else {
            state = null;
        }
        // A missing or foreign state starts with all three flags false.
        if (state == null) {
            state = new StepState();
            state.first = false;
            state.second = false;
            state.third = false;
        }
        if (!state.first) {
            if (!state.second) {
                // Unless the first step is already finished, a missing first item sets first,
                // which marks the gate as stopped, and returns.
                if (!this.finishedFirst && !stepSource.hasFirst()) {
                    state.first = true;
                    return state;
                }
                state.second = true;
            }
            // The second check runs only when requiresSecond is set, and at most once, since third
            // records that it passed.
            if (this.requiresSecond && !state.third) {
                if (!stepSource.hasSecond()) {
                    state.first = true;
                    return state;
                }
                state.third = true;
            }
        }
        return state;
    }
}

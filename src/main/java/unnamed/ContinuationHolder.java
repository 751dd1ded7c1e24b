/*
 * Pairs a required scope with a continuation. A null scope throws NullPointerException before any
 * field is set, while the continuation may be null.
 */
package unnamed;

public final class ContinuationHolder {
    public final ScopeHandle scope;
    public final SuspendingAction continuation;

    public ContinuationHolder(ScopeHandle scope, SuspendingAction continuation) {
        if (scope == null) {
            throw new NullPointerException();
        }
        this.scope = scope;
        this.continuation = continuation;
    }
}

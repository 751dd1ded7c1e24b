/*
 * A coroutine exception handler element, built from the callback passed to its superclass and
 * carrying a one-byte mode chosen by the caller.
 */
package unnamed;

public final class CoroutineExceptionHandlerImpl extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    /**
     * Fixed at construction; handleException reads it.
     */
    public final byte mode;

    public CoroutineExceptionHandlerImpl(DiagnosticCallback callback, byte mode) {
        super(callback);
        this.mode = mode;
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        byte mode = this.mode;
    }

    private final void onCompleted(CoroutineContext coroutineContext, Throwable th) {
        // do nothing
    }

    private final void onCancelled(CoroutineContext coroutineContext, Throwable th) {
        // do nothing
    }

    private final void onFailed(CoroutineContext coroutineContext, Throwable th) {
        // do nothing
    }
}

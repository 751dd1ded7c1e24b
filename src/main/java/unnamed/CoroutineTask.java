/*
 * Coroutine job whose continuation is built from the callback and this job at construction, then
 * resumed with this job through BuildFlags.resume on cancellation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class CoroutineTask extends AbstractCoroutineJob {

    public final Continuation continuation;

    @Override
    public final void onCancelled() {
        BuildFlags.resume(this.continuation, this);
    }

    public CoroutineTask(JobContext parentContext, DialogClickCallback callback) {
        super(parentContext, true, false);
        this.continuation = DocumentUris.createContinuation(callback, this, this);
    }
}

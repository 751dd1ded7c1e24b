/*
 * Holds the suspended state of MediaLoader.load: the saved context and loader state, the last
 * result, and the resume label, whose sign bit invokeSuspend sets before calling load again.
 */
package unnamed;

import android.content.Context;

public final class LoadContinuation extends SuspendContinuation2 {
    public Context L$0;
    public LoaderState L$1;
    public Object result;
    public int label;
    public final MediaLoader loader;

    public LoadContinuation(MediaLoader mediaLoader, SuspendContinuation2 continuation) {
        super(continuation);
        this.loader = mediaLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.loader.load(null, null, this);
    }
}

/*
 * A Runnable that holds its target only through a weak reference and, when run, clears state on
 * it. The action byte picks the step: 0 resets a TextBuilderHolder, 1 clears scheduled on a
 * TextBuilderState, and any other value clears pendingFlush.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakTask implements Runnable {
    public final byte action;
    /**
     * Because the reference is weak, a queued task does not keep its target alive; once the target
     * is collected, run does nothing.
     */
    public final WeakReference target;

    public WeakTask(TextBuilderHolder fragment) {
        this.action = 0;
        this.target = new WeakReference(fragment);
    }

    public WeakTask(TextBuilderState holder, byte action) {
        this.action = action;
        // Both branches store the same reference; only the action byte changes what run does
        // later.
        switch (action) {
            case 2:
                this.target = new WeakReference(holder);
                return;
            default:
                this.target = new WeakReference(holder);
                return;
        }
    }

    @Override
    public void run() {
        byte action = this.action;
        switch (action) {
            case 0:
                if (this.target.get() != null) {
                    ((TextBuilderHolder) this.target.get()).reset();
                }
                return;
            case 1:
                if (this.target.get() != null) {
                    ((TextBuilderState) this.target.get()).scheduled = false;
                }
                return;
            default:
                if (this.target.get() != null) {
                    ((TextBuilderState) this.target.get()).pendingFlush = false;
                }
                return;
        }
    }
}

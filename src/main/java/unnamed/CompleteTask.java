/*
 * Runnable that copies a finished future's value into its owner; it acts only while owner.a still
 * refers to this task.
 */
package unnamed;

public final class CompleteTask implements Runnable {
    public final MetadataStore owner;
    public final hk4 future;

    public CompleteTask(MetadataStore owner, hk4 future) {
        this.owner = owner;
        this.future = future;
    }

    @Override
    public final void run() {
        if (this.owner.a == this) {
            Object value = e3.g(this.future);
            // Calls e3.b on the owner only if e3.f.q accepts replacing this task with the value.
            if (e3.f.q(this.owner, this, value)) {
                e3.b(this.owner);
            }
        }
    }
}

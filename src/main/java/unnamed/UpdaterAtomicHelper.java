/*
 * Performs atomic updates on FutureState fields through field updaters: one sets the waiter set
 * only while it is still null, the other decrements a reference count.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class UpdaterAtomicHelper extends AtomicHelperBase {
  public final AtomicReferenceFieldUpdater waiterUpdater;

  public final AtomicIntegerFieldUpdater refCountUpdater;

  public UpdaterAtomicHelper(AtomicReferenceFieldUpdater updater, AtomicIntegerFieldUpdater countUpdater) {
    this.waiterUpdater = updater;
    this.refCountUpdater = countUpdater;
  }

  @Override
  public final void setWaiters(FutureState state, Set newWaiters) {
    // The swap is retried only while the field still reads null; once any thread has set it, the
    // loop ends and that value stays.
    do {
      if (this.waiterUpdater.compareAndSet(state, null, newWaiters))
        break;
    } while (this.waiterUpdater.get(state) == null);
  }

  @Override
  public final int decrementRefCount(FutureState state) {
    // Returns the count after the decrement, so a count of 1 yields 0.
    return refCountUpdater.decrementAndGet(state);
  }
}

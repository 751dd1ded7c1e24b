/*
 * A process-wide AtomicReference, empty at start, shared through one static field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AtomicHolder {
    public static final AtomicReference reference = new AtomicReference(null);
}

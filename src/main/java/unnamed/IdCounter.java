/*
 * Holds one process-wide atomic counter that starts at zero.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class IdCounter {
    public static final AtomicInteger idCounter = new AtomicInteger(0);
}

/*
 * Adds nothing to Closeable; implementers release their resources through close.
 */
package unnamed;

import java.io.Closeable;

public interface Releasable extends Closeable {
}

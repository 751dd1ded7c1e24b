/*
 * Empty abstract base that leaves Closeable's close() to its subclasses.
 */
package unnamed;

import java.io.Closeable;

public abstract class AbstractCloseable implements Closeable {
}

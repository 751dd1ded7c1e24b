/*
 * Marker type extending AutoCloseable, so implementations fit try-with-resources blocks.
 */
package unnamed;

public interface ResourceHandle extends AutoCloseable {
}

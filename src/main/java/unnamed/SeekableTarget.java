/*
 * Extends a target with seeking to a position in milliseconds.
 */
package unnamed;

public interface SeekableTarget extends BaseTarget {
    void seekTo(long positionMs);
}

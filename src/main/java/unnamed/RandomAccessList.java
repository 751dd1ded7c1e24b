/*
 * Joins List with the RandomAccess marker, flagging that indexed get is fast.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface RandomAccessList extends List, RandomAccess {
}

/*
 * Abstract list base that declares random access and passes false to AbstractFixedList.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class BaseRandomAccessList extends AbstractFixedList implements RandomAccess {

    protected BaseRandomAccessList() {
		super(false);
    }
}

/*
 * Serializable mutable holder for one object. Its text form is String.valueOf of the value, so
 * null prints null.
 */
package unnamed;

import java.io.Serializable;

public final class ObjectWrapper implements Serializable {
    public Object value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}

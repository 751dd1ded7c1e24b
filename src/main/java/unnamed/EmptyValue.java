package unnamed;

import java.io.Serializable;

/**
 * Serializable type with no fields. equals returns false for every object that is not an
 * EmptyValue.
 */
public final class EmptyValue implements Serializable
{
    @Override
    public final boolean equals(final Object o) {
        if (o instanceof EmptyValue) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        throw null;
    }

    static {
        // Triggers initialization of jf2
        final jf2 value = jf2.e;
    }
}

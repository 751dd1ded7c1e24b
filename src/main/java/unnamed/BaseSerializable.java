/*
 * Abstract base whose constructor always passes 0 to BaseEntry; DEFAULT_FLAGS is likewise the
 * constant 0.
 */
package unnamed;

public abstract class BaseSerializable extends BaseEntry implements SerializableEntry {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    protected BaseSerializable() {
        super(0);
    }
}

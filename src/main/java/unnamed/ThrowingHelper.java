/*
 * Small generated helpers.
 */
package unnamed;

public final class ThrowingHelper {
    private ThrowingHelper() {
    }

    /** A hashCode step: add the int field's hash to the running value, then multiply. */
    public static int mixInt(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }
}

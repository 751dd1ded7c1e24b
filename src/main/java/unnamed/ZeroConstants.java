/*
 * Holds a ZERO constant that is set in a static block rather than in its declaration, so ZERO is
 * not a compile-time constant and reading it runs this class's initializer.
 */
package unnamed;

public abstract class ZeroConstants {
    public static final int ZERO;

    static {
        ZERO = 0;
        // Reading the field makes ConstantHolder initialize first.
        int holderValue = ConstantHolder.value;
    }
}

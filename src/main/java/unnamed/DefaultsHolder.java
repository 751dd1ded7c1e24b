/*
 * Holds the constant 0 and, when the class loads, constructs a kb8 from kh2.a and false.
 */
package unnamed;

public abstract class DefaultsHolder {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new kb8(kh2.a, false);
    }
}

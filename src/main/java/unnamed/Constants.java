/*
 * Holds one static integer constant, set to zero in the static initializer.
 */
package unnamed;

public abstract class Constants {
    public static final int BASE_VALUE;

    static {
        BASE_VALUE = 0;
        Constants.class.getClassLoader();
    }
}

/*
 * Type code of an intent extra value: 0 String, 1 int, 2 long, 3 boolean, -1 anything else.
 */
package unnamed;

public final class TypeCodes {
    private TypeCodes() {
    }

    public static int typeOf(Object value) {
        if (value instanceof String) {
            return 0;
        }
        if (value instanceof Integer) {
            return 1;
        }
        if (value instanceof Long) {
            return 2;
        }
        if (value instanceof Boolean) {
            return 3;
        }
        return -1;
    }
}

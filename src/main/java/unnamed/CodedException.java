/*
 * defaultsMask turns arguments into null: bit value 2 drops cause and 4 drops code, so a mask of 6
 * leaves both null.
 */
package unnamed;

public final class CodedException extends Exception {

    public final Integer code;

    public CodedException(String message, Throwable cause, Integer code, int defaultsMask) {
        super(message, (defaultsMask & 2) != 0 ? null : cause);
        final Integer resolvedCode = (defaultsMask & 4) != 0 ? null : code;
        this.code = resolvedCode;
    }
}

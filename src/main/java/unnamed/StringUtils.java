/*
 * String checks.
 */
package unnamed;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean contains(String text, String part, boolean ignoreCase) {
        if (ignoreCase) {
            return text.toLowerCase(java.util.Locale.ROOT).contains(part.toLowerCase(java.util.Locale.ROOT));
        }
        return text.contains(part);
    }
}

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

    /** text without prefix when it starts with it, else text. */
    public static String removePrefix(String prefix, String text) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    /** The part of text before the first delimiter, all of text when there is none. */
    public static String substringBefore(String text, char delimiter) {
        int index = text.indexOf(delimiter);
        return index >= 0 ? text.substring(0, index) : text;
    }

    /** The part of text after the last delimiter, missing when there is none. */
    public static String substringAfterLast(char delimiter, String text, String missing) {
        int index = text.lastIndexOf(delimiter);
        return index >= 0 ? text.substring(index + 1) : missing;
    }

    /** text without the whitespace at its start and end. */
    public static CharSequence trim(CharSequence text) {
        return text.toString().trim();
    }
}

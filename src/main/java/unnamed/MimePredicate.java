/*
 * MIME type matching.
 */
package unnamed;

public final class MimePredicate {
    private MimePredicate() {
    }

    /** Whether the MIME type matches the filter: the same type, any type, or "type/" and a star. */
    public static boolean mimeMatches(String filter, String mimeType) {
        if (mimeType == null || filter == null) {
            return false;
        }
        if ("*/*".equals(filter) || filter.equals(mimeType)) {
            return true;
        }
        if (filter.endsWith("/*")) {
            return mimeType.regionMatches(true, 0, filter, 0, filter.length() - 1);
        }
        return false;
    }
}

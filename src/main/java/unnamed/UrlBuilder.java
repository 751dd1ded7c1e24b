/*
 * String concatenation helpers.
 */
package unnamed;

public final class UrlBuilder {
    private UrlBuilder() {
    }

    /**
     * Joins the five strings in order; any null argument appears as the text "null".
     */
    public static String concat(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }
}

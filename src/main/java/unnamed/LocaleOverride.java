
package unnamed;

/**
 * Colours and locale the app applies over the defaults.
 */
public final class LocaleOverride {

    /** The theme's primary colour, set when the application starts. */
    public static int primaryColor;

    private LocaleOverride() {
    }

    /** The colour folder icons drawn in the PDF colour take (MediaHelper.getMimeIcon). */
    public static int PDF_COLOR = 0xFFE53935;

    /** The theme's secondary colour, set when the application starts. */
    public static int secondaryColor;

    /** The language picked in the settings (LocalePreference); null until one is picked. */
    public static java.util.Locale locale;
}

/*
 * Colours and locale the app applies over the defaults. PDF_COLOR is the colour the folder icons
 * drawn in the PDF colour take (the theme's primary colour once a theme sets it).
 */
package unnamed;

public final class LocaleOverride {
    public static int PDF_COLOR = 0xFFE53935;

    private LocaleOverride() {
    }
}

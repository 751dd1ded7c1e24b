/*
 * The app's theme colours: the accent the user picked (0 while none is), the colour used without
 * one, and whether icons are tinted with it.
 */
package unnamed;

public final class ThemeColors {
    private ThemeColors() {
    }

    public static int accentColor;
    public static int fallbackColor = 0xFF0288D1;
    public static boolean tintEnabled;
}

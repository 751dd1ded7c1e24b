package unnamed;

import android.os.Build;
import android.service.quicksettings.Tile;

/**
 * Tile features that not every platform version has.
 */
public final class TileCompat {
    private TileCompat() {
    }

    /** The subtitle line under a tile's label exists from Android 10 (Q) on. */
    public static void setSubtitleText(Tile tile, CharSequence text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tile.setSubtitle(text);
        }
    }

    /** The same subtitle line, as the server tile names it. */
    public static void setSubtitle(Tile tile, CharSequence text) {
        setSubtitleText(tile, text);
    }
}

/*
 * Colour shading.
 */
package unnamed;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public final class ColorShades {
    private ColorShades() {
    }

    /** The colour darkened by the given percent. */
    public static int shade(int color, int percent) {
        return ColorUtils.blendARGB(color, Color.BLACK, percent / 100f);
    }
}

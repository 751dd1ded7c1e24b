package unnamed;

import android.view.View;

/**
 * Small view and screen helpers shared by the app's screens.
 */
public final class UiUtils {
    private UiUtils() {
    }

    public static int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * The device's shown name: maker and model, the maker left out when the model already starts
     * with it.
     */
    public static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (model == null) return manufacturer;
        if (manufacturer == null || model.toLowerCase().startsWith(manufacturer.toLowerCase())) return model;
        return manufacturer.substring(0, 1).toUpperCase() + manufacturer.substring(1) + " " + model;
    }
}

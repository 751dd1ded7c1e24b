package unnamed;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

/**
 * Reads the app's settings, kept in the default preferences.
 */
public class DocumentUris {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance());
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static int getInt(int defaultValue, String key) {
        return prefs().getInt(key, defaultValue);
    }
}

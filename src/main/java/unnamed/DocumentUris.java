
/*
 * Static helpers over the app's default SharedPreferences, looked up again through the application
 * instance on every call, plus a check whether a Uri is a documents-provider document. Reads
 * return the given default when the key is absent, and getString returns an empty string. Every
 * write goes through apply(), which updates the in-memory values at once and writes them to disk
 * in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.DocumentsContract;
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

    /**
     * Takes the default first and the key second, unlike getBoolean.
     */
    public static int getInt(int defaultValue, String key) {
        return prefs().getInt(key, defaultValue);
    }
    /**
     * Only static members; no instance is made.
     */
    private DocumentUris() {
    }

    public static String getPreference(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance()).getString(key, defaultValue);
    }

    /**
     * The value comes first and the key second, as in every put overload below.
     */
    public static void setPreference(String value, String key) {
        PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance()).edit().putString(key, value).apply();
    }

    public static boolean isDocumentUri(Uri uri) {
        Context context = DocumentsApplication.getInstance();
        return DocumentsContract.isDocumentUri(context, uri);
    }

    public static void put(int value, String key) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(long value, String key) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(boolean value, String key) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String value, String key) {
        prefs().edit().putString(key, value).apply();
    }
}

/*
 * Document uri checks and the app's default preferences.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.preference.PreferenceManager;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

public final class DocumentUris {
    private DocumentUris() {
    }

    public static String getPreference(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance()).getString(key, defaultValue);
    }

    public static void setPreference(String value, String key) {
        PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance()).edit().putString(key, value).apply();
    }

    public static boolean isDocumentUri(Uri uri) {
        Context context = DocumentsApplication.getInstance();
        return DocumentsContract.isDocumentUri(context, uri);
    }
}

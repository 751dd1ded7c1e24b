package dev.seltadex.apps.anexplorer.setting;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

/**
 * The settings screen; its static readers give the rest of the app the stored settings.
 */
public class SettingsActivity extends AppCompatActivity {

    /** Whether USB mass-storage devices are browsed through the app's own USB provider. */
    public static boolean useMassStorage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("mass_storage", false);
    }

    /** Whether the app shows its dark theme (it follows the system's night mode). */
    public static boolean isThemeDark() {
        int night = DocumentsApplication.getInstance().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}

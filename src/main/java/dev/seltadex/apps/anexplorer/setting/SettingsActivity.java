package dev.seltadex.apps.anexplorer.setting;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

/**
 * The settings screen; its static readers give the rest of the app the stored settings.
 */
public class SettingsActivity extends AppCompatActivity {

    /** Whether USB mass-storage devices are browsed through the app's own USB provider. */
    public static boolean useMassStorage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("mass_storage", false);
    }
}

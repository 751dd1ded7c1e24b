/*
 * Reads a setting when first needed. Kind 4: the root the web server shares when one was chosen,
 * the saved connection whose id the preference "server_root_id" holds (its id as the root id);
 * null when none was chosen, so that the default server connection is used.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import kotlin.jvm.functions.Function0;

public final class SettingsHolder implements Function0 {
    public final byte kind;

    public SettingsHolder(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance());
        String id = prefs.getString("server_root_id", null);
        if (id == null || id.isEmpty()) {
            return null;
        }
        RootInfo root = new RootInfo();
        root.rootId = id;
        root.authority = "dev.seltadex.apps.anexplorer.free.networkstorage.documents";
        return root;
    }
}

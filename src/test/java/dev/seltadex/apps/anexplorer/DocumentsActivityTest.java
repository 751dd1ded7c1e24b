package dev.seltadex.apps.anexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dev.seltadex.apps.anexplorer.free.R;

@RunWith(RobolectricTestRunner.class)
public class DocumentsActivityTest {

    @Test
    public void launcherStartsAndShowsItsToolbar() {
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        assertEquals(RuntimeEnvironment.getApplication(), DocumentsApplication.getInstance());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        assertEquals(activity.getString(R.string.app_name), String.valueOf(toolbar.getTitle()));
    }

    @Test
    public void launchCountsTowardsTheRatingPrompt() {
        Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("app_rate_prefs_prompt_count", 0));
    }

    @Test
    public void shortcutToAMissingRootSaysSo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentsActivity.class)
                .putExtra("action", DocumentsActivity.ACTION_SHORTCUT)
                .putExtra("root", "content://dev.seltadex.apps.anexplorer.free.nowhere/root/gone");
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class, intent).setup().get();
        Fragment dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            dialog = activity.getSupportFragmentManager().findFragmentByTag("ShortcutMissingDialog");
        }
        assertTrue(dialog instanceof unnamed.ShortcutMissingDialog);
    }
}

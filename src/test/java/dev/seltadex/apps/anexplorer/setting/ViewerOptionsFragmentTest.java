/*
 * Checks, under Robolectric, that the resume-playback switch in the viewer settings follows the
 * pro purchase. Without the "purchased" preference the switch refuses to turn off and the playback
 * history survives. Once the preference is set, a click turns the switch off and empties the
 * history both in memory and in its stored string.
 */
package dev.seltadex.apps.anexplorer.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import unnamed.HistoryStore;
import unnamed.PlaybackItem;

@RunWith(RobolectricTestRunner.class)
public class ViewerOptionsFragmentTest {

    @Test
    public void viewerSettingsStayLockedWithoutProAndClearTheHistoryWithIt() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Takes the first fragment the settings activity hosts and casts it, so the cast fails if
        // the activity opens on any other screen.
        ViewerOptionsFragment fragment = (ViewerOptionsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        SwitchPreferenceCompat resume = fragment.findPreference("playerResumePlayback");
        assertNotNull(resume);
        assertNotNull(fragment.findPreference("playerOrientations"));
        HistoryStore history = DocumentsApplication.getInstance().playbackHistory;
        // One entry, 75 s into a 120 s item, so there is history that a successful switch-off
        // would have to clear.
        history.add(new PlaybackItem(75_000L, 120_000L, "file:///sdcard/Music/talk.mp3", false));

        // Without a pro purchase the change is refused (and the purchase screen is opened).
        assertFalse(fragment.onPreferenceChange(resume, Boolean.FALSE));
        // A real click goes through the preference's change listener, so the refused change leaves
        // the switch checked, the in-memory list at one item and the stored string still naming
        // the file.
        resume.performClick();
        assertTrue(resume.isChecked());
        assertEquals(1, history.items.size());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getString("pref_media_history", "").contains("talk.mp3"));

        // With it, switching resume playback off clears the playback history.
        prefs.edit().putBoolean("purchased", true).commit();
        // The flag above is written with commit, which is synchronous, so it is in place before
        // this click is handled.
        resume.performClick();
        assertFalse(resume.isChecked());
        assertTrue(history.items.isEmpty());
        String stored = prefs.getString("pref_media_history", "");
        // The stored string is the failure message, so a failing run shows what was left in it.
        assertFalse(stored, stored.contains("talk.mp3"));
    }
}

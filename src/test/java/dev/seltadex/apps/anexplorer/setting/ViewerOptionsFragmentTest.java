package dev.seltadex.apps.anexplorer.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewerOptionsFragmentTest {

    @Test
    public void viewerSettingsShowAndStayLockedWithoutPro() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewerOptionsFragment fragment = (ViewerOptionsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Preference resume = fragment.findPreference("playerResumePlayback");
        assertNotNull(resume);
        assertNotNull(fragment.findPreference("playerOrientations"));
        // Without a pro purchase the change is refused (and the purchase screen is opened).
        assertFalse(fragment.onPreferenceChange(resume, Boolean.FALSE));
    }
}

/*
 * Loads the viewer settings screen from an XML resource and makes this fragment both the change
 * and the click listener for four of its preferences. Every change is gated on a pro purchase: a
 * user without it is sent to the purchase flow and the new value is refused. For a pro user, a
 * change to the resume-playback option also clears stored playback history. Clicks only log a
 * settings event. On build variants that report a fixed orientation, the orientation preference is
 * passed to D on the viewerOptions screen.
 */
package dev.seltadex.apps.anexplorer.setting;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import dev.seltadex.apps.anexplorer.free.R;

import unnamed.BasePreferenceFragment;
import unnamed.BillingApplication;
import unnamed.DeviceUtils;
import unnamed.MediaHelper;
import unnamed.ThemeUtils;

public final class ViewerOptionsFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public static final int $stable = BasePreferenceFragment.$stable;

    /**
     * Must run after setPreferencesFromResource, because findPreference can only return entries
     * that the inflated hierarchy holds; any key that is missing is skipped without error.
     */
    private final void initPreferences() {
        setPreferenceListeners("playerAspectRatios");
        setPreferenceListeners("playerOrientations");
        setPreferenceListeners("useDefaultViewer");
        setPreferenceListeners("playerResumePlayback");
        Preference preference = findPreference("playerOrientations");
        PreferenceGroup preferenceScreen = (PreferenceScreen) findPreference("viewerOptions");
        if (DeviceUtils.INSTANCE.hasFixedOrientation()) {
            // If no viewerOptions screen is found, nothing is done, even on fixed-orientation
            // variants.
            if (preferenceScreen != null) {
                preferenceScreen.removePreference(preference);
            }
        }
    }

    /**
     * A null lookup leaves nothing registered, so a key absent from the XML is harmless.
     */
    private final void setPreferenceListeners(String str) {
        Preference findPreference = findPreference(str);
        if (findPreference != null) {
            findPreference.setOnPreferenceChangeListener(this);
            findPreference.setOnPreferenceClickListener(this);
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        setPreferencesFromResource(R.xml.pref_settings_viewer, str);
        initPreferences();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        // Returning false makes the preference framework keep the old value, so a user without pro
        // never sees the setting change.
        if (!BillingApplication.isPro()) {
            BillingApplication.openPurchase(getActivity());
            return false;
        } else if ("playerResumePlayback".equals(preference.getKey())) {
            MediaHelper.clearPlaybackHistory();
            return true;
        } else {
            return true;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false leaves the click unhandled, so the preference's default click behaviour
        // still runs after the event is logged.
        SettingsActivity.Companion.logSettingEvent(preference.getKey());
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.setBackgroundColor(ThemeUtils.resolveBackgroundColor(getContext()));
    }
}

/*
 * Shows the rating prompt as a fragment: onCreateView inflates its layout and wires two buttons,
 * and both end in dismiss, which removes this fragment from the parent fragment manager.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import dev.seltadex.apps.anexplorer.free.R;

/**
 * The rating prompt: "Rate" opens the store listing and stops the prompts
 * (app_rate_prefs_prompt_clicked); "Later" only closes it.
 */
public class AppRatingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_rating, container, false);
        view.findViewById(R.id.rate_now).setOnClickListener(v -> {
            // The flag goes to the default shared preferences with apply, which writes
            // asynchronously, before the store listing is started.
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                    .putBoolean("app_rate_prefs_prompt_clicked", true).apply();
            UiUtils.startActivitySafely(requireActivity(), new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().getPackageName())));
            dismiss();
        });
        view.findViewById(R.id.rate_later).setOnClickListener(v -> dismiss());
        return view;
    }

    public void dismiss() {
        // Allowing state loss lets the removal go through after the activity has saved its state,
        // at the risk of the removal being forgotten on restore.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}

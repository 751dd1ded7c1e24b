/*
 * Base of the app's settings screens (androidx preference fragments).
 */
package unnamed;

import androidx.preference.PreferenceFragmentCompat;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
    public static final int $stable = 0;
}

/*
 * A value key for a Preference, built from its class name and the two integers copied from its
 * fields E and F. Keys compare equal only when all three match.
 */
package unnamed;

import android.text.TextUtils;

import androidx.preference.Preference;

public final class PreferenceKey {
    public final int layoutResId;
    public final int widgetLayoutResId;
    public final String className;

    public PreferenceKey(Preference preference) {
        this.className = preference.getClass().getName();
        this.layoutResId = preference.E;
        this.widgetLayoutResId = preference.F;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof PreferenceKey)) {
            return false;
        }
        PreferenceKey otherKey = (PreferenceKey) obj;
        if (this.layoutResId != otherKey.layoutResId || this.widgetLayoutResId != otherKey.widgetLayoutResId || !TextUtils.equals(this.className, otherKey.className)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For layout 5 and widget 0, the sum is ((527+5)*31+0)*31 = 511252 plus the class name's
        // hash.
        return this.className.hashCode() + (((527 + this.layoutResId) * 31 + this.widgetLayoutResId) * 31);
    }
}

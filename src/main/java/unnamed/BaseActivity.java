package unnamed;

import com.google.android.material.appbar.MaterialToolbar;

import dev.seltadex.apps.anexplorer.free.R;

/**
 * Base of the app's screens: a tag naming the screen, and the toolbar, used as the action bar in
 * the app's primary color.
 */
public abstract class BaseActivity extends BaseMenuActivity {

    /** Names the screen (in analytics events and logs). */
    public String getTag() {
        return getClass().getSimpleName();
    }

    /** The screen's toolbar, or null when its layout has none. */
    public MaterialToolbar getToolbar() {
        return findViewById(R.id.toolbar) instanceof MaterialToolbar toolbar ? toolbar : null;
    }

    /** Makes the toolbar the action bar and gives it the primary color. */
    public void setupToolbarColor() {
        MaterialToolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        if (LocaleOverride.primaryColor != 0) {
            toolbar.setBackgroundColor(LocaleOverride.primaryColor);
        }
    }
}

/*
 * A base activity that routes menu clicks and option selections to the overridable
 * handleMenuAction, which returns false here. Subclasses fill menus through onInflateOptionsMenu
 * and adjust them in updateMenuItems, which runs before the superclass prepares the menu.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

public abstract class BaseMenuActivity extends AppCompatActivity implements MenuItem.OnMenuItemClickListener {
    /** Whether the home item finishes the screen; a screen that handles home itself clears it. */
    public boolean finishOnHome = true;

    public boolean handleMenuAction(final MenuItem menuItem) {
        return false;
    }

    public final void onInflateOptionsMenu(int optionsMenu, final Menu menu) {
        getMenuInflater().inflate(optionsMenu, menu);
        // Shows item icons in the overflow only when the menu is a MenuBuilder; other Menu types are left as they are.
        if (menu instanceof MenuBuilder menuBase) {
            menuBase.setOptionalIconsVisible(true);
        }
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        return handleMenuAction(item);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // finishOnHome decides whether the home item finishes the activity. The superclass result
        // is returned in both cases.
        if (this.finishOnHome && menuItem.getItemId() == android.R.id.home) {
            finish();
        } else {
            handleMenuAction(menuItem);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        updateMenuItems(menu);
        boolean onPrepareOptionsMenu = super.onPrepareOptionsMenu(menu);
        if (shouldTintMenuItems()) {
            for (int i = 0; i < menu.size(); i++) {
                Drawable icon = menu.getItem(i).getIcon();
                if (icon != null) {
                    icon.mutate().setTint(-1);
                }
            }
        }
        return onPrepareOptionsMenu;
    }

    public boolean shouldTintMenuItems() {
        return false;
    }

    public void requestFocus() {
    }

    public void updateMenuItems(final Menu menu) {
    }
}

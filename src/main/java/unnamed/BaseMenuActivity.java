/*
 * A base activity that routes menu clicks and option selections to the overridable
 * handleMenuAction, which returns false here. Subclasses fill menus through onInflateOptionsMenu
 * and adjust them in updateMenuItems, which runs before the superclass prepares the menu.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuItem;

public abstract class BaseMenuActivity extends je0 implements MenuItem.OnMenuItemClickListener {
    public static final int $stable = je0.$stable;

    public boolean handleMenuAction(final MenuItem menuItem) {
        return false;
    }

    public final void onInflateOptionsMenu(int optionsMenu, final Menu menu) {
        getMenuInflater().inflate(optionsMenu, menu);
        // Sets s only when the menu is an ac5; other Menu types are left as they are.
        if (menu instanceof ac5 menuBase) {
            menuBase.s = true;
        }
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        return handleMenuAction(item);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The inherited field handleMenuAction, not the method, decides whether the home item
        // finishes the activity. The superclass result is returned in both cases.
        if (this.handleMenuAction && menuItem.getItemId() == android.R.id.home) {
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
            zia.y(menu, new ck(-1, (byte) 3));
        }
        return onPrepareOptionsMenu;
    }

    public void requestFocus() {
    }

    public void updateMenuItems(final Menu menu) {
    }
}

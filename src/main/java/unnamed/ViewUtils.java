/*
 * Menu helpers: a menu that lacks the item passes null, which is then left alone.
 */
package unnamed;

import android.view.MenuItem;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setVisible(MenuItem item, boolean visible) {
        if (item != null) {
            item.setVisible(visible);
        }
    }
}

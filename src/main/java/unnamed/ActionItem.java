/*
 * An action picked from a FloatingActionsMenu: the menu item's id.
 */
package unnamed;

public final class ActionItem {
    public final int id;

    public ActionItem(int id) {
        this.id = id;
    }
}

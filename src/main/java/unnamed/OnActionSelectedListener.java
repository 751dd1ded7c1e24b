/*
 * Told when an action of a FloatingActionsMenu is picked.
 */
package unnamed;

public interface OnActionSelectedListener {
    boolean onActionSelected(ActionItem item);
}

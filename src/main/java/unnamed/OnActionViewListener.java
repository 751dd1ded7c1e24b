/*
 * Two callbacks: one when an action view collapses, one when it expands.
 */
package unnamed;

public interface OnActionViewListener {
    void onActionViewCollapsed();

    void onActionViewExpanded();
}

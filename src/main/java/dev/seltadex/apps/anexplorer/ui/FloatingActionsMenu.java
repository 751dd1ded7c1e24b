/*
 * Floating add button whose actions come from a menu resource: a click opens them, a pick goes to
 * the OnActionSelectedListener.
 */
package dev.seltadex.apps.anexplorer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupMenu;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashSet;
import java.util.Set;

import unnamed.ActionItem;
import unnamed.OnActionSelectedListener;

/**
 * Keeps at most one popup at a time, built anew on each click from the menu resource with the
 * hidden ids applied.
 */
public class FloatingActionsMenu extends FloatingActionButton {
    private OnActionSelectedListener listener;
    private int menuResource;
    /**
     * Ids hidden by setMenuItemVisible; kept even when the current menu lacks them, and applied at
     * every expand.
     */
    private final Set<Integer> hiddenItems = new HashSet<>();
    private PopupMenu popup;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> expand());
    }

    public void setOnActionSelectedListener(OnActionSelectedListener listener) {
        this.listener = listener;
    }

    public void setMenuResource(int menuResource) {
        this.menuResource = menuResource;
    }

    /**
     * Takes effect the next time the menu opens; a popup already showing is not changed.
     */
    public void setMenuItemVisible(int itemId, boolean visible) {
        if (visible) {
            hiddenItems.remove(itemId);
        } else {
            hiddenItems.add(itemId);
        }
    }

    private void expand() {
        // With no menu resource set, a click does nothing.
        if (menuResource == 0) {
            return;
        }
        // Any popup still open is dismissed first, so only one shows.
        collapse();
        popup = new PopupMenu(getContext(), this);
        popup.inflate(menuResource);
        for (int itemId : hiddenItems) {
            if (popup.getMenu().findItem(itemId) != null) {
                popup.getMenu().findItem(itemId).setVisible(false);
            }
        }
        // A pick counts as handled only when a listener is set and returns true.
        popup.setOnMenuItemClickListener(item -> listener != null && listener.onActionSelected(new ActionItem(item.getItemId())));
        popup.show();
    }

    public void collapse() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}

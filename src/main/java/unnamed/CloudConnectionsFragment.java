/*
 * The connections screen as the app looks it up (by the tag "CloudConnectionsFragment" in
 * DocumentsActivity's fragments): network servers and cloud accounts, added from one menu.
 */
package unnamed;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.free.R;

public final class CloudConnectionsFragment extends ConnectionsFragment {

    @Override
    public RootInfo getRootSource() {
        return ((DocumentsActivity) requireActivity()).currentRoot();
    }

    @Override
    public boolean isCloudMode() {
        return true;
    }

    @Override
    public int getFabMenuId() {
        return R.menu.connections_add;
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.connections;
    }
}

/*
 * Refreshes the share setup activity on each broadcast that WifiStateMonitor receives. The
 * activity starts and stops listening through addStateListener and removeStateListener, and each
 * broadcast calls updateVisibility.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import dev.seltadex.apps.anexplorer.share.PermissionActivity;
import dev.seltadex.apps.anexplorer.share.WifiStateMonitor;

/**
 * Refreshes the share setup screen's cards whenever connectivity or the hotspot changes.
 */
public final class StateListener extends WifiStateMonitor {
    public final PermissionActivity activity;

    public StateListener(PermissionActivity activity, byte kind) {
        super(0);
        this.activity = activity;
    }

    public void addStateListener(Context context) {
        register(context);
    }

    public void removeStateListener(Context context) {
        unregister(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateVisibility();
    }
}

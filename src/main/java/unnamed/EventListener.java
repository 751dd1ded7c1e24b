/*
 * Broadcast receiver for Bluetooth adapter state changes, the action handed to its
 * SelfBroadcastReceiver base. Each broadcast makes the held PermissionActivity recompute which
 * cards it shows; the intent is not read, so every state change causes a refresh.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import dev.seltadex.apps.anexplorer.share.PermissionActivity;
import dev.seltadex.apps.anexplorer.share.SelfBroadcastReceiver;

/**
 * Refreshes the share setup screen's cards when Bluetooth is turned on or off.
 */
public final class EventListener extends SelfBroadcastReceiver {
    public final PermissionActivity activity;

    public EventListener(PermissionActivity activity, byte kind) {
        super(new String[]{BluetoothAdapter.ACTION_STATE_CHANGED});
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateVisibility();
    }
}

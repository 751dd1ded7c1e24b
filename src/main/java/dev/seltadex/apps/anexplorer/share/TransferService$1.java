/*
 * Routes each received broadcast to one component, which is picked by the classId given at
 * construction. It casts the stored owner to the matching type and calls that component's refresh
 * or check method. Passing 0 to WifiStateMonitor makes every instance listen for the connectivity,
 * hotspot state and connection-changed actions.
 */
package dev.seltadex.apps.anexplorer.share;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;

import dev.seltadex.apps.anexplorer.fragment.BaseConnectionFragment;
import dev.seltadex.apps.anexplorer.fragment.ShareFragment;
import dev.seltadex.apps.anexplorer.service.BaseConnectionService;

public final class TransferService$1 extends WifiStateMonitor {
    public final int classId;
    public final ComponentCallbacks owner;

    /**
     * The owner must match classId's type, because onReceive casts it unchecked and a mismatch
     * throws ClassCastException.
     */
    public TransferService$1(ComponentCallbacks componentCallbacks, int i) {
        super(0);
        this.classId = i;
        this.owner = componentCallbacks;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.classId) {
            case 0:
                TransferService transferService = (TransferService) this.owner;
                int i = TransferService.initFlag;
                transferService.getClass();
                return;
            case 1:
                ((BaseConnectionFragment) this.owner).updateData();
                return;
            case 2:
                int i2 = ShareFragment.$r8$clinit;
                ((ShareFragment) this.owner).setupIfNeeded();
                return;
            case 3:
                ((BaseConnectionService) this.owner).stopIfNotReady();
                return;
            // Any classId other than 0 to 3 lands here, so the owner must be a PermissionActivity.
            default:
                int i3 = PermissionActivity.$r8$clinit;
                ((PermissionActivity) this.owner).updateState$1();
                return;
        }
    }
}

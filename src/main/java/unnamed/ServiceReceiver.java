/*
 * Stops the held sending service whenever this receiver gets a broadcast. The action list goes to
 * the SelfBroadcastReceiver superclass, and onReceive ends the service.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import dev.seltadex.apps.anexplorer.share.SelfBroadcastReceiver;
import dev.seltadex.apps.anexplorer.share.TransferService;

/**
 * Stops the sending service when its notification's stop action (TRANSFER_STOP) is pressed.
 */
public final class ServiceReceiver extends SelfBroadcastReceiver {
    public final TransferService service;

    public ServiceReceiver(TransferService service, byte kind) {
        // This is the only action this receiver is built with; onReceive does not look at the
        // incoming intent at all.
        super(new String[]{"dev.seltadex.apps.anexplorer.free.action.TRANSFER_STOP"});
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.stopSelf();
    }
}

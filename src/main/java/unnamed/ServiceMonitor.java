package unnamed;

import android.content.Context;
import android.content.Intent;

import dev.seltadex.apps.anexplorer.share.TransferService;
import dev.seltadex.apps.anexplorer.share.WifiStateMonitor;

/**
 * Lets the sending service check, on every connectivity change, that it can still send.
 */
public final class ServiceMonitor extends WifiStateMonitor {
    public final TransferService service;

    public ServiceMonitor(TransferService service, byte kind) {
        super(0);
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.checkHardware();
    }
}

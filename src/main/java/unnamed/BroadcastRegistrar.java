/*
 * A receiver for a service's own actions, registered from its onCreate to its onDestroy. Kind 2
 * (the web server): when the proxy VPN starts or stops, the server's notification is shown again
 * with the address it is reached at.
 */
package unnamed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import dev.seltadex.apps.anexplorer.share.SelfBroadcastReceiver;

public final class BroadcastRegistrar extends SelfBroadcastReceiver {
    public final Service service;
    public final byte kind;

    public BroadcastRegistrar(Service service, String[] actions, byte kind) {
        super(actions);
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ResourceUtils.updateNotification(this.service);
    }
}

package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dev.seltadex.apps.anexplorer.share.WifiStateMonitor;

/**
 * Base of the services that listen on the local network. startListening reports whether a
 * network is up through onListeningChanged and, while the service lives, calls
 * checkHardwareState on every connectivity change.
 */
public abstract class ServerServiceBase extends BaseService {

    public final WifiStateMonitor networkMonitor = new WifiStateMonitor(0) {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkHardwareState();
        }
    };

    public abstract void onListeningChanged(boolean listening);

    public abstract void checkHardwareState();

    public final void startListening() {
        networkMonitor.register(this);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        onListeningChanged(info != null && info.isConnected());
    }

    @Override
    public void onDestroy() {
        networkMonitor.unregister(this);
        super.onDestroy();
    }
}

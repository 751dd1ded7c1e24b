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

    /** Called on every connectivity change while listening; a service with nothing to re-check keeps this. */
    public void checkHardwareState() {
    }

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

    /**
     * Whether a foreground service may be started now: always before Android 12, from then on
     * only while the app's process is in the foreground (the app case of
     * DocumentsUtils.canStartService, which is merged with library code and stays out).
     */
    public static boolean canStartService(Context context) {
        if (android.os.Build.VERSION.SDK_INT < 31) {
            return true;
        }
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Picks the broadcast actions a SelfBroadcastReceiver subclass registers for, based on a type
 * flag.
 */
package dev.seltadex.apps.anexplorer.share;

public abstract class WifiStateMonitor extends SelfBroadcastReceiver {
    /**
     * Any other type, such as 0, gets all three actions.
     */
    public WifiStateMonitor(int type) {
        // Type 1 registers for no actions
        super(type != 1
                ? new String[]{"android.net.conn.CONNECTIVITY_CHANGE", "android.net.wifi.WIFI_AP_STATE_CHANGED",
                "dev.seltadex.apps.anexplorer.free.action.CONNECTION_CHANGED_ACTION"}
                : new String[0]);
    }
}

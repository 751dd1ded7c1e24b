/*
 * Carries out a connections action: the web server's start and stop actions go to
 * WebServerService.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class ConnectionsHandler {
    private ConnectionsHandler() {
    }

    public static void handleAction(Context context, String action) {
        if (action == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setClassName(context, "dev.seltadex.apps.anexplorer.server.WebServerService");
        if (action.endsWith(".action.START_WEBSERVER")) {
            context.startService(intent);
        } else if (action.endsWith(".action.STOP_WEBSERVER")) {
            context.stopService(intent);
        }
    }
}

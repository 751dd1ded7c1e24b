package unnamed;

import android.content.Context;

/**
 * Reads resources through a context.
 */
public final class ResourceUtils {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String formatString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    /**
     * Shows a server service's state: the web server is marked running or not (ServiceStateAccessor),
     * its notification shows its address again and the quick settings tile is asked to refresh.
     */
    public static void updateNotification(android.app.Service service) {
        if (service instanceof dev.seltadex.apps.anexplorer.server.WebServerService) {
            dev.seltadex.apps.anexplorer.server.WebServerService server = (dev.seltadex.apps.anexplorer.server.WebServerService) service;
            if (server.running) {
                ServiceStateAccessor.register(server);
            } else {
                ServiceStateAccessor.unregister(server);
            }
            ((NotificationHelper) server.notificationHelper.getValue()).update();
            try {
                android.service.quicksettings.TileService.requestListeningState(service,
                        new android.content.ComponentName(service, "dev.seltadex.apps.anexplorer.service.ServerTileService"));
            } catch (RuntimeException e) {
                // No tile to refresh.
            }
        }
    }
}

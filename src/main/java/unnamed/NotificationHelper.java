/*
 * The web server service's notification: it keeps the service in the foreground and shows where
 * the server is reached (http://<this device's address>:<port>) while it runs; a tap opens the
 * app.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.server.WebServerService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Every notification it posts is built from the current state of the service, so update can simply
 * rebuild the notification rather than edit it.
 */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "web_server";
    /**
     * startForeground, notify and cancel all use this id. That shared id lets update replace the
     * foreground notification and lets cancel remove it.
     */
    public static final int NOTIFICATION_ID = 916;

    public final WebServerService service;

    public NotificationHelper(WebServerService service) {
        this.service = service;
    }

    /**
     * Starts the foreground on the argument, but the notification itself is built from the service
     * field.
     */
    public final void showForeground(WebServerService service) {
        service.startForeground(NOTIFICATION_ID, build());
    }

    /** Shows the notification again with the server's current state. */
    public final void update() {
        NotificationManager manager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts nothing once the server has stopped, so a call after cancel does not bring the
        // notification back.
        if (manager != null && this.service.running) {
            manager.notify(NOTIFICATION_ID, build());
        }
    }

    public final void cancel() {
        // Leaves the foreground with removal first, then cancels the id in case the notification
        // is still showing.
        this.service.stopForeground(WebServerService.STOP_FOREGROUND_REMOVE);
        NotificationManager manager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    private Notification build() {
        Context context = this.service;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creates the channel on the first build only. Low importance posts it without sound.
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.name), NotificationManager.IMPORTANCE_LOW));
        }
        ThumbnailConstants server = this.service.server;
        String text = context.getString(R.string.server_status_not_running);
        // Shows the not-running text unless the service is running and has a server object.
        if (this.service.running && server != null) {
            String address = localAddress();
            text = "http://" + (address != null ? address : "localhost") + ":" + server.getListeningPort();
        }
        Intent open = new Intent(context, DocumentsActivity.class);
        // Request code 0 with the immutable flag, so every build makes an equivalent intent that
        // opens the main activity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_plain)
                .setContentTitle(context.getString(R.string.name))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }

    /** The first IPv4 address of this device on a local network, or null. */
    private static String localAddress() {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Skips interfaces that are down or loopback, since neither can be reached from
                // another device.
                if (!network.isUp() || network.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    // IPv6 addresses are skipped. The first match is returned, so with several
                    // networks up, the result follows the system's interface order.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // No interface could be read: the address is left out.
        }
        return null;
    }
}

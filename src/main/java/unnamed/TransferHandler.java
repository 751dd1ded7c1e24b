/*
 * Posts the receive side's notifications and mirrors each status change as an app-local broadcast.
 * Every per-transfer notification shares TRANSFER_ID and is told apart by its tag, the peer key
 * (TransferInfo.id), so one peer's ask, progress and end replace each other in place. The accepted
 * set ties markAccepted, send, removeTransfer and shutdown together: a key enters when its
 * transfer is accepted, leaves on an end status or removal, and shutdown cancels the notifications
 * of keys still in it before removing the service notification.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;

import dev.seltadex.apps.anexplorer.free.R;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The receive side's notifications and status broadcasts. start puts the receiving service in the
 * foreground; send shows an ask (with Accept and Decline), the progress or the end of one incoming
 * transfer, under the sender's key as tag.
 */
public final class TransferHandler extends BaseNotifier {
    /**
     * Shared by every incoming transfer; only the tag separates them, so each notify and cancel
     * for a transfer passes both the key and this id.
     */
    public static final int TRANSFER_ID = 98;
    public static final String RECEIVE_SERVICE = "dev.seltadex.apps.anexplorer.share.ReceiveService";

    /**
     * A concurrent key set lets transfers be added and removed from different threads, and lets
     * shutdown iterate it meanwhile without a ConcurrentModificationException.
     */
    public final Set<String> accepted = ConcurrentHashMap.newKeySet();

    public TransferHandler(Context context) {
        super(context, "receive_channel", context.getString(R.string.receive_title), 1202);
    }

    public void start(Context host) {
        NotificationCompat.Builder builder = createBuilder(this, "service")
                .setContentTitle(getString(R.string.receive_title))
                .setContentText(getString(R.string.receive_active_desc))
                .setOngoing(true)
                .setLocalOnly(true);
        // Only a Service can be put in the foreground; for any other host the builder is never
        // built and nothing is posted.
        if (host instanceof Service) {
            // The connected-device service type exists from Android 10 (Q) on; older versions pass
            // 0, no declared type.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE : 0;
            ServiceCompat.startForeground((Service) host, notificationId, builder.build(), type);
        }
    }

    private NotificationAction action(String action, String key, int label) {
        Context context = (Context) this.context;
        // The key goes in as the intent's data path, and data is part of intent equality, so
        // pending intents with the same action stay distinct per peer instead of collapsing into
        // one.
        Intent intent = new Intent(action).setClassName(context, RECEIVE_SERVICE)
                .setData(new Uri.Builder().path(key).build());
        return new NotificationAction(getString(label), PendingIntentFactory.forService(context, intent));
    }

    public void send(TransferInfo info, TransferStatus status, long done, long total, TransferDirection direction) {
        String key = info.id;
        String title = ((Context) context).getString(R.string.receive_from, info.name);
        NotificationManagerCompat manager = (NotificationManagerCompat) managerCompat;
        // Only posting sits in the try: when it throws SecurityException, the notification is
        // skipped but the broadcast below is still sent.
        try {
            switch (status) {
                case CONFIRM:
                    NotificationCompat.Builder ask = createBuilder(this, "status")
                            .setContentTitle(title)
                            .setContentText(getString(TransferStatusText.getStatusRes(status)))
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setOngoing(true)
                            .addAction(action("dev.seltadex.apps.anexplorer.free.share.TRANSFER_ACCEPT", key, R.string.accept).build())
                            .addAction(action("dev.seltadex.apps.anexplorer.free.share.TRANSFER_REJECT", key, R.string.decline).build());
                    manager.notify(key, TRANSFER_ID, ask.build());
                    break;
                case ACCEPTED:
                case PROGRESS:
                    // An unknown or zero total shows 0% rather than dividing by zero; the product
                    // is computed in long. Example: done 2500 of total 10000 gives 2500*100/10000
                    // = 25.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    notifyProgress(this, key, title, getString(TransferStatusText.getStatusRes(status)), percent, TRANSFER_ID,
                            action("dev.seltadex.apps.anexplorer.free.share.TRANSFER_CANCEL", key, R.string.cancel),
                            NotificationCompat.FLAG_ONLY_ALERT_ONCE);
                    break;
                // Every other status is an end: the key leaves accepted, and the auto-cancelling
                // notification under the same tag replaces the ongoing ask or progress.
                default:
                    accepted.remove(key);
                    Notification end = createBuilder(this, "status")
                            .setContentTitle(title)
                            .setContentText(getString(TransferStatusText.getStatusRes(status)))
                            .setAutoCancel(true)
                            .build();
                    manager.notify(key, TRANSFER_ID, end);
                    break;
            }
        } catch (SecurityException e) {
            // Posting needs the notification permission from Android 13 on
        }
        // The extras match TransferNotifier.reportStatus, so the screens listing transfers read
        // sends and receives alike; setPackage keeps the broadcast inside this app.
        Context context = (Context) this.context;
        Intent intent = new Intent(TransferNotifier.ACTION_TRANSFER_STATUS);
        intent.setPackage(context.getPackageName());
        intent.putExtra("EXTRA_PEER_ID", key);
        intent.putExtra("EXTRA_PEER_NAME", info.name);
        intent.putExtra("EXTRA_STATUS", status.name());
        intent.putExtra("EXTRA_PROGRESS", done);
        intent.putExtra("EXTRA_MAX", total);
        intent.putExtra("EXTRA_DIRECTION", direction.name());
        context.sendBroadcast(intent);
    }

    public void markAccepted(PendingTransfer transfer) {
        accepted.add(transfer.getKey());
    }

    public void removeTransfer(String key) {
        accepted.remove(key);
        ((NotificationManagerCompat) managerCompat).cancel(key, TRANSFER_ID);
    }

    public void shutdown() {
        // Only keys still in accepted are cancelled here, each under its tag, before the set is
        // emptied.
        for (String key : accepted) {
            ((NotificationManagerCompat) managerCompat).cancel(key, TRANSFER_ID);
        }
        accepted.clear();
        ((NotificationManagerCompat) managerCompat).cancel(notificationId);
    }
}

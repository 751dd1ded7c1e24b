package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationManagerCompat;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.free.R;

/**
 * The send side's notifications (the service's own one and one per peer) and its status
 * broadcasts: every status change goes out as ACTION_TRANSFER_STATUS, limited to this app, for the
 * screens that list transfers.
 */
public final class TransferNotifier extends BaseNotifier {
    public static final String ACTION_TRANSFER_STATUS = "dev.seltadex.apps.anexplorer.free.action.TRANSFER_STATUS";

    public TransferNotifier(Context context) {
        super(context, "transfer_channel", context.getString(R.string.root_transfer), 1201);
    }

    public void reportStatus(Peer peer, TransferStatus status, long progress, long max, TransferDirection direction) {
        Context context = (Context) this.context;
        Intent intent = new Intent(ACTION_TRANSFER_STATUS);
        intent.setPackage(context.getPackageName());
        intent.putExtra("EXTRA_PEER_ID", peer.id);
        intent.putExtra("EXTRA_PEER_NAME", peer.name);
        intent.putExtra("EXTRA_STATUS", status.name());
        intent.putExtra("EXTRA_PROGRESS", progress);
        intent.putExtra("EXTRA_MAX", max);
        intent.putExtra("EXTRA_DIRECTION", direction.name());
        context.sendBroadcast(intent);
    }

    /**
     * Removes the service notification and every ongoing one (progress) on this notifier's
     * channel. A send's final status, which endSession posts just before the last session's
     * shutdown calls this, stays for the user to read.
     */
    public void cancelAll() {
        NotificationManagerCompat manager = (NotificationManagerCompat) managerCompat;
        manager.cancel(notificationId);
        NotificationManager platform = ((Context) context).getSystemService(NotificationManager.class);
        if (platform == null) return;
        for (StatusBarNotification posted : platform.getActiveNotifications()) {
            if (channel.equals(posted.getNotification().getChannelId()) && posted.isOngoing()) {
                manager.cancel(posted.getTag(), posted.getId());
            }
        }
    }

    /**
     * Opens the app on the given root.
     */
    public PendingIntent createContentIntent(RootInfo root) {
        Context context = (Context) this.context;
        Intent intent = new Intent(context, DocumentsActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("authority", root.authority);
        intent.putExtra("rootId", root.rootId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

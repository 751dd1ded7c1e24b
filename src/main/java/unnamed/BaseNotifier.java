package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import dev.seltadex.apps.anexplorer.free.R;

/**
 * Posts one kind of notification on its own channel. notifyProgress shows a progress
 * notification under a tag and id; createBuilder starts a notification of a category.
 */
public class BaseNotifier {
    public final Object context;
    public final Object managerCompat;
    public final String channel;
    public final String channelName;
    public final int notificationId;

    public BaseNotifier(Context context, String channel, String channelName, int notificationId) {
        this.context = context;
        this.managerCompat = NotificationManagerCompat.from(context);
        this.channel = channel;
        this.channelName = channelName;
        this.notificationId = notificationId;
    }

    public final String getString(int resId) {
        return ((Context) context).getString(resId);
    }

    public final void ensureChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = ((Context) context).getSystemService(NotificationManager.class);
            if (manager != null && manager.getNotificationChannel(channel) == null) {
                manager.createNotificationChannel(new NotificationChannel(channel, channelName, NotificationManager.IMPORTANCE_LOW));
            }
        }
    }

    public static NotificationCompat.Builder createBuilder(BaseNotifier notifier, String category) {
        notifier.ensureChannel();
        return new NotificationCompat.Builder((Context) notifier.context, notifier.channel)
                .setCategory(category)
                .setSmallIcon(R.drawable.ic_stat_notify);
    }

    /**
     * Shows title and text with a bar at percent (0 to 100) and one action under tag and id.
     * flags 8 posts quietly after the first time (only alert once); the notification is ongoing.
     */
    public static void notifyProgress(BaseNotifier notifier, String tag, String title, String text, int percent, int id,
            NotificationAction action, int flags) {
        NotificationCompat.Builder builder = createBuilder(notifier, "progress")
                .setContentTitle(title)
                .setContentText(text)
                .setProgress(100, Math.max(0, Math.min(100, percent)), false)
                .setOngoing(true)
                .setOnlyAlertOnce((flags & NotificationCompat.FLAG_ONLY_ALERT_ONCE) != 0);
        if (action != null) {
            builder.addAction(action.build());
        }
        try {
            ((NotificationManagerCompat) notifier.managerCompat).notify(tag, id, builder.build());
        } catch (SecurityException e) {
            // Posting needs the notification permission from Android 13 on
        }
    }
}

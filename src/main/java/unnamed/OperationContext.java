package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import dev.seltadex.apps.anexplorer.free.R;

/**
 * The notifier of OperationService (made lazily by the service, one per service): holds the
 * service's context and notification manager, the operation being started, the channels the
 * progress and status notifications go to, and the intent that opens the app from them.
 */
public final class OperationContext {

    public final Context context;
    public final NotificationManagerCompat notificationManager;
    public SuspendJob pendingOperation;

    public OperationContext(Context context) {
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(context);
        ensureChannel();
    }

    /**
     * Creates the progress channel "default_channel" and the result channel "file_channel" when
     * they do not exist yet.
     */
    public void ensureChannel() {
        String name = context.getString(R.string.file_operations);
        if (notificationManager.getNotificationChannelCompat("default_channel") == null) {
            notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder("default_channel",
                    NotificationManagerCompat.IMPORTANCE_LOW).setName(name).build());
        }
        if (notificationManager.getNotificationChannelCompat("file_channel") == null) {
            notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder("file_channel",
                    NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(name).build());
        }
    }

    /**
     * Opens the app's launcher activity, with the given extras if any.
     */
    public PendingIntent createLaunchIntent(Bundle extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public int getAccentColor() {
        return ContextCompat.getColor(context, R.color.accent);
    }

    public String getString(int resId) {
        return context.getString(resId);
    }
}

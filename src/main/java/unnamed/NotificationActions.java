package unnamed;

import androidx.core.app.NotificationCompat;

/**
 * Puts an action on the notification as shown on a paired watch.
 */
public final class NotificationActions {
    private NotificationActions() {
    }

    public static void attach(NotificationCompat.Builder builder, NotificationAction action) {
        new NotificationCompat.WearableExtender().addAction(action.build()).extend(builder);
    }
}

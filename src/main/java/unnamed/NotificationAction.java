/*
 * Holds the parts of a notification button and turns them into a NotificationCompat action when
 * build is called.
 */
package unnamed;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

/**
 * A notification button: its label, icon (0 for none) and what it starts.
 */
public final class NotificationAction {
    public final int icon;
    public final CharSequence title;
    public final PendingIntent intent;

    /**
     * Passes icon 0, so the action has no icon. The longer constructor takes its arguments in the
     * order icon, intent, title.
     */
    public NotificationAction(CharSequence title, PendingIntent intent) {
        this(0, intent, title);
    }

    public NotificationAction(int icon, PendingIntent intent, CharSequence title) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }

    public NotificationCompat.Action build() {
        return new NotificationCompat.Action.Builder(icon, title, intent).build();
    }
}

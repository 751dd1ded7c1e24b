/*
 * Helpers that prepare and post notifications: they create a channel once, put the app's large
 * icon and accent color on a builder, and post under a tag and id. The two setNotificationDefaults
 * overloads chain together. The Context one draws the launcher icon into a bitmap and then calls
 * the builder-only one to apply the color. showNotificationTag also shows the text as a toast on
 * television devices before posting.
 */
package dev.seltadex.apps.anexplorer.misc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;

public abstract class NotificationUtils extends NotificationFlavourUtils {

    /**
     * Creation is skipped when a channel with this id already exists, so the name, importance,
     * color and other settings take effect only the first time an id is created.
     */
    public static void createNotificationChannel(DocumentsApplication context, String channelId, String name, String description, int color, int channelImportance) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if(notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, name, channelImportance);
            channel.setShowBadge(true);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(color);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The color is set unless both Utils.hasS() and the dynamic-color flag are true; in that case
     * the builder keeps whatever color the system supplies.
     */
    public static void setNotificationDefaults(NotificationCompat.Builder notificationBuilder){
        if(!Utils.hasS() || !DocumentsApplication.useDynamicColors) {
            notificationBuilder.setColor(DocumentsApplication.primaryColor);
        }
    }

    public static void showNotificationTag(Context context, NotificationManagerCompat notificationManager, NotificationCompat.Builder notificationBuilder, String tag, int id, String text) {
        // On television the text also appears as a long toast. It is posted to the main looper so
        // this works from any thread, and any throwable from posting is swallowed so the notify
        // call still runs.
        if(DocumentsApplication.isTelevision){
            try {
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(context, text, Toast.LENGTH_LONG).show());
            } catch (Throwable e) {
                // ignored
            }
        }
        notificationManager.notify(tag, id, notificationBuilder.build());
    }

    public static void setNotificationDefaults(Context context, NotificationCompat.Builder notificationBuilder) {
        Bitmap largeIcon;
        // On Oreo and later the launcher mipmap is loaded as a vector and drawn at its intrinsic
        // size onto an ARGB_8888 bitmap. Earlier versions decode it straight into a bitmap.
        if (Utils.hasOreo()) {
            Resources resources = context.getResources();
            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(resources,
                    R.mipmap.ic_launcher, context.getTheme());
            largeIcon = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(largeIcon);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
        } else {
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        notificationBuilder.setLargeIcon(largeIcon);
        // The color rule is applied last, after the large icon.
        setNotificationDefaults(notificationBuilder);
    }

}

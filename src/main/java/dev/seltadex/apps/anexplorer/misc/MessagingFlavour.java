/*
 * Turns a Firebase Cloud Messaging RemoteMessage into a posted notification. getDataBundle copies
 * the message's data map into a Bundle. sendNotification reads the title, body, tag and icon from
 * the message's notification payload, or from that bundle when there is no payload, and picks a
 * target activity from the "type" data key. The bundle also rides along as extras on the launch
 * intent. The builder gets shared defaults from NotificationUtils and is posted under one fixed
 * id, so each new message replaces the one before it.
 */
package dev.seltadex.apps.anexplorer.misc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.PurchaseActivity;
import dev.seltadex.apps.anexplorer.free.R;

import java.util.Map;

public abstract class MessagingFlavour {

    /**
     * Each data entry becomes a string extra under the same key, and a null data map gives an
     * empty Bundle rather than null, so callers can read from the result without a null check.
     */
    public static Bundle getDataBundle(RemoteMessage message){
        Map<String,String> data = message.getData();
        Bundle bundle = new Bundle();
        if (data != null) {
            for (Map.Entry<String,String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    public static void sendNotification(Context context, RemoteMessage remoteMessage) {
        long when = System.currentTimeMillis();
        Bundle extras = getDataBundle(remoteMessage);
        String title;
        String text;
        String tag;
        String channelId = "";
        int icon = R.drawable.logo_plain;
        // The notification payload wins when present. Only the data branch reads a channel id, so
        // payload messages get their channel from the lookup below or from the default.
        if (remoteMessage.getNotification() != null) {
            String iconString = remoteMessage.getNotification().getIcon();
            if (!TextUtils.isEmpty(iconString)) {
                // getIdentifier returns 0 when this package has no drawable of that name, and then
                // the plain logo stays as the icon.
                int resId = context.getResources().getIdentifier(iconString, "drawable", context.getPackageName());
                if (resId != 0) {
                    icon = resId;
                }
            }
            title = remoteMessage.getNotification().getTitle();
            text = remoteMessage.getNotification().getBody();
            tag = remoteMessage.getNotification().getTag();
        } else {
            String iconString = extras.getString("icon");
            if (!TextUtils.isEmpty(iconString)) {
                int resId = context.getResources().getIdentifier(iconString, "drawable", context.getPackageName());
                if (resId != 0) {
                    icon = resId;
                }
            }
            title = extras.getString("title");
            text = extras.getString("body");
            tag = extras.getString("tag");
            channelId = extras.getString("android_channel_id");
        }
        // A message without a type is treated like an unknown type.
        String type = extras.getString("type", "");
        // This second lookup covers the payload branch, which left channelId empty; in the data
        // branch it simply reads the same key again.
        if(TextUtils.isEmpty(channelId)){
           channelId = extras.getString("android_channel_id");
        }
        // A missing or empty channel id falls back to "default_channel".
        if(TextUtils.isEmpty(channelId)){
            channelId = "default_channel";
        }
        // The tag must end up non-null because its hash becomes the PendingIntent request code
        // below.
        if(TextUtils.isEmpty(tag)){
            // fall back to the message id as the tag
            // getMessageId reads "google.message_id", then "message_id"
            tag = remoteMessage.getMessageId();
            if(tag == null) {
                tag = "";
            }
        }
        // DocumentsActivity is the default target, so "generic", an empty type and any unknown
        // type all open it.
        Intent intent = new Intent(context, DocumentsActivity.class);
        if(type.equals("generic")){
            intent = new Intent(context, DocumentsActivity.class);
        } else if(type.equals("promo")){
            intent = new Intent(context, PurchaseActivity.class);
        } else if(type.equals("rate")){
            Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=dev.seltadex.apps.anexplorer.free"));
            // Started from the messaging service, so it needs a task of its own.
            rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(Utils.isIntentAvailable(context, rate)){
                context.startActivity(rate);
            }
        } else if(type.equals("url")){
            // A missing or empty url skips the immediate launch.
            String  url = extras.getString("url");
            if(!TextUtils.isEmpty(url)) {
                Intent actionUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                actionUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(Utils.isIntentAvailable(context, actionUrl)){
                    context.startActivity(actionUrl);
                }
            }
        }
        // If the target activity already sits in the task, the activities above it are cleared,
        // and the message data arrives as extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(extras);
        // The tag's hash is the request code, so messages with different tags get separate
        // PendingIntents instead of one reusing another's extras. FLAG_ONE_SHOT lets it fire once,
        // and FLAG_IMMUTABLE keeps the intent fixed.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, tag.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE, Utils.getActivityOptionsBundle());
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setSmallIcon(icon)
                .setWhen(when)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setGroup("dev.seltadex.apps.anexplorer.free.GENERAL")
        ;
        // Adds the launcher large icon and, unless dynamic colors apply, the app's primary color.
        NotificationUtils.setNotificationDefaults(context, notificationBuilder);
        // On a watch, this hints that tapping launches an activity on the device.
        if (Utils.isWatch(context)){
            notificationBuilder.extend(new NotificationCompat.WearableExtender().setHintContentIntentLaunchesActivity(true));
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The id is constant and no tag is given, so a newer message replaces the earlier
        // notification.
        notificationManager.notify(777, notificationBuilder.build());
    }
}

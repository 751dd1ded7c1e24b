/*
 * Static platform helpers. They wrap notification-channel, scroll-factor, tooltip and
 * foreground-service calls; broadcast cloud authentication results; classify paths and OAuth
 * redirect URIs; parse HTTP dates; and register broadcast receivers. The channel, scroll-factor,
 * tooltip and startForegroundService calls all exist only from API level 26.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.os.Build;
import android.webkit.MimeTypeMap;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public abstract class AndroidUtils {
    public static String CLOUD_TAG = "cloud";

    public static void createChannel(NotificationManager notificationManager, NotificationChannel notificationChannel) {
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public static NotificationChannel getChannel(NotificationManager notificationManager, String str) {
        return notificationManager.getNotificationChannel(str);
    }

    public static float getHorizontalScrollFactor(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledHorizontalScrollFactor();
    }

    public static float getVerticalScrollFactor(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledVerticalScrollFactor();
    }

    public static void broadcastAuthIntent(Intent intent) {
        Bundle bundle = new Bundle();
        // The caller's intent travels under the key AUTH_INTENT and is dispatched with the
        // CLOUD_STORAGE_AUTHENTICATED action as a broadcast limited to this app's package.
        bundle.putParcelable("AUTH_INTENT", intent);
        DocumentsApplication app = DocumentsApplication.getInstance();
        Intent broadcast = new Intent("android.intent.action.CLOUD_STORAGE_AUTHENTICATED");
        broadcast.putExtras(bundle);
        broadcast.setPackage(app.getPackageName());
        app.sendBroadcast(broadcast);
    }

    public static final boolean isDirectoryMime(String str) {
        String name = str.substring(str.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1) : "";
        // A string ending with "/" is given the directory MIME type directly.
        // Otherwise the type is looked up from the derived name.
        String mimeType = str.endsWith("/") ? "vnd.android.document/directory"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        // A name with no extension also counts as a directory, whatever type was found.
        return "vnd.android.document/directory".equals(mimeType) || TextUtils.isEmpty(extension);
    }

    public static final boolean isOAuthRedirect(Uri uri) {
        // Both checks must pass: the scheme must equal the app's package id, and the full URI
        // string must contain "oauth2redirect".
        return Objects.equals(uri != null ? uri.getScheme() : null, "dev.seltadex.apps.anexplorer.free") && uri.toString().contains("oauth2redirect");
    }

    public static long parseHttpDate(String str) {
        try {
            // From API 26 the java.time path parses with RFC_1123_DATE_TIME; otherwise the text is
            // parsed with SimpleDateFormat.
            if (Build.VERSION.SDK_INT >= 26) {
                DateTimeFormatter formatter = DateTimeFormatter.RFC_1123_DATE_TIME;
                return ZonedDateTime.parse(str, formatter).toInstant().toEpochMilli();
            }
            // Locale.US keeps the day and month names parseable whatever the device language, and
            // the formatter is set to UTC.
            DateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return simpleDateFormat.parse(str).getTime();
        } catch (Exception ignored) {
            // Any parse failure yields 0.
            return 0L;
        }
    }

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, String str, int i) {
        // When bit 4 of i is set and no permission is given, the app's own not-exported receiver
        // permission is used. The other path passes the flags i on.
        if (Build.VERSION.SDK_INT < 33 && (4 & i) != 0 && str == null) {
            return context.registerReceiver(broadcastReceiver, intentFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        return context.registerReceiver(broadcastReceiver, intentFilter, str, null, i);
    }

    public static void setTooltip(View view, CharSequence charSequence) {
        view.setTooltipText(charSequence);
    }

    public static void startService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}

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

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Set;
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
        // CLOUD_STORAGE_AUTHENTICATED action through ff2.o().D.
        bundle.putParcelable("AUTH_INTENT", intent);
        ff2 companion = DocumentsApplication.s;
        ff2.o().D(bundle, "android.intent.action.CLOUD_STORAGE_AUTHENTICATED");
    }

    public static final boolean isDirectoryMime(String str) {
        String name = ob8.g1(str, "/");
        String extension = g24.N(name);
        // A string matched by vb8.s0 against "/" is given the directory MIME type directly.
        // Otherwise the type is looked up from the derived name.
        String mimeType = vb8.s0(str, "/", false) ? "vnd.android.document/directory" : g24.b0(name);
        Set set = UiUtils.t;
        // A name with no extension also counts as a directory, whatever type was found.
        return wib.P("vnd.android.document/directory", mimeType) || TextUtils.isEmpty(extension);
    }

    public static final boolean isOAuthRedirect(Uri uri) {
        // Both checks must pass: the scheme must equal the app's package id, and ob8.E0 must match
        // "oauth2redirect" in the full URI string.
        return g24.d(uri != null ? uri.getScheme() : null, "dev.seltadex.apps.anexplorer.free") && ob8.E0(uri.toString(), "oauth2redirect", false);
    }

    public static long parseHttpDate(String str) {
        try {
            // When o1b.C() holds, the java.time path converts through p60.l; otherwise the text is
            // parsed with SimpleDateFormat.
            if (o1b.C()) {
                qt9.e();
                DateTimeFormatter formatter = DateTimeFormatter.RFC_1123_DATE_TIME;
                return qt9.b(p60.l(str).toInstant());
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
        // When bit 4 of i is set and no permission is given, the permission from m0b.E(context) is
        // used. The other path passes flags 0 rather than i.
        if ((4 & i) != 0 && str == null) {
            return context.registerReceiver(broadcastReceiver, intentFilter, m0b.E(context), null);
        }
        return context.registerReceiver(broadcastReceiver, intentFilter, str, null, 0);
    }

    public static void setTooltip(View view, CharSequence charSequence) {
        view.setTooltipText(charSequence);
    }

    public static void startService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}

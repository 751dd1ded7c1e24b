package dev.seltadex.apps.anexplorer.misc;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

/**
 * Small helpers of the app: version checks, device kinds, activity checks, messages and the
 * default preferences.
 */
public class Utils {

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean hasS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** True when some installed activity can handle the intent. */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isWatch(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }

    /** True when the Play Store app is installed, the only store that sells in-app products here. */
    public static boolean isPlayStoreInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** An activity that is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void showError(Activity activity, String message) {
        if (!isActivityAlive(activity)) {
            return;
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /** Opens a mail to the developer with the error text. */
    public static void sendError(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "AnExplorer Error");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (isIntentAvailable(activity, intent) && isActivityAlive(activity)) {
            activity.startActivity(intent);
        }
    }

    /** Whole days since the app was first installed. */
    public static int trailDaysFinished() {
        Context context = DocumentsApplication.getInstance();
        long installTime;
        try {
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            installTime = System.currentTimeMillis();
        }
        return (int) (Math.abs(System.currentTimeMillis() - installTime) / 86400000L);
    }

    /** Writes one value into the default preferences (the package name plus "_preferences"). */
    public static void set(String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DocumentsApplication.getInstance()).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /** Televisions, watches, cars and headsets: devices that get no ads. */
    public static boolean isSpecialDevice(Context context) {
        return DocumentsApplication.isTelevision || DocumentsApplication.isWatch
                || DocumentsApplication.isAuto || DocumentsApplication.isVRHeadset;
    }

    /** A snackbar with one action on the activity's content. */
    public static void showMessage(Activity activity, String message, int duration, String action, View.OnClickListener listener) {
        if (!isActivityAlive(activity)) {
            return;
        }
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, duration);
        snackbar.setAction(action, listener);
        snackbar.show();
    }

    /**
     * Options for starting an activity from a pending intent: from Android 14 on, the creator
     * allows the background activity start; before that no options are needed.
     */
    public static Bundle getActivityOptionsBundle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions options = ActivityOptions.makeBasic();
            options.setPendingIntentCreatorBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            return options.toBundle();
        }
        return null;
    }

    /** Logs a caught error; a fatal one is also printed with its stack. */
    public static void logException(Throwable e, boolean fatal) {
        android.util.Log.w("Documents", "Caught " + (fatal ? "fatal " : "") + "error", e);
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}

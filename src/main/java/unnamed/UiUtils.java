
package unnamed;

import android.view.View;

/**
 * Small view and screen helpers shared by the app's screens.
 */
public final class UiUtils {
    private UiUtils() {
    }

    public static int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /** The body text size (14sp) grown by the given sp, for large displays. */
    public static float getScaledTextSize(int increaseSp) {
        return 14f + increaseSp;
    }

    /** Starts the activity, or tells the user that nothing can open it. */
    public static void startActivitySafely(android.app.Activity activity, android.content.Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            android.widget.Toast.makeText(activity, e.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public static void showError(android.app.Activity activity, int resId) {
        android.widget.Toast.makeText(activity, resId, android.widget.Toast.LENGTH_LONG).show();
    }

    public static void showToast(android.content.Context context, int resId) {
        android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** In-app billing needs the Play Store. */
    public static boolean isBillingSupported(android.content.Context context) {
        return dev.seltadex.apps.anexplorer.misc.Utils.isPlayStoreInstalled(context);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    /** An overlay drawn over the purchase banner for a season or offer; 0 when there is none. */
    public static int getBannerOverlayRes() {
        return 0;
    }

    /** The media viewer works where the system can play video. */
    public static boolean isViewerSupported(android.content.Context context) {
        return !dev.seltadex.apps.anexplorer.DocumentsApplication.isWatch;
    }

    /** A mail to the developer, chosen through a chooser with the given title. */
    public static void sendEmail(android.content.Context context, String chooserTitle, String subject, String body, int iconRes) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:"));
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        android.content.Intent chooser = android.content.Intent.createChooser(intent, chooserTitle);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (android.content.ActivityNotFoundException e) {
            android.widget.Toast.makeText(context, e.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** App version and device, for mails to the developer. */
    public static String getDeviceInfo(android.content.Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
        }
        return "App: " + context.getPackageName() + " " + version
                + "\nDevice: " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                + "\nAndroid: " + android.os.Build.VERSION.RELEASE + " (API " + android.os.Build.VERSION.SDK_INT + ")";
    }

    /** The active network reaches the internet (the system validated it). */
    public static boolean hasValidatedNetwork(android.content.Context context) {
        android.net.ConnectivityManager cm = context.getSystemService(android.net.ConnectivityManager.class);
        if (cm == null) {
            return false;
        }
        android.net.NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /** True while the activity can show a dialog: not finishing and not destroyed. */
    public static boolean isActivityUsable(android.app.Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The device's shown name: maker and model, the maker left out when the model already starts
     * with it.
     */
    public static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (model == null) return manufacturer;
        if (manufacturer == null || model.toLowerCase().startsWith(manufacturer.toLowerCase())) return model;
        return manufacturer.substring(0, 1).toUpperCase() + manufacturer.substring(1) + " " + model;
    }

    /** Model, maker, Android version and API level, for the web server's info. */
    public static java.util.Map getDeviceInfo(android.content.Context context, boolean withName) {
        java.util.LinkedHashMap info = new java.util.LinkedHashMap();
        if (withName) {
            info.put("name", getDeviceName());
        }
        info.put("manufacturer", android.os.Build.MANUFACTURER);
        info.put("model", android.os.Build.MODEL);
        info.put("androidVersion", android.os.Build.VERSION.RELEASE);
        info.put("apiLevel", String.valueOf(android.os.Build.VERSION.SDK_INT));
        return info;
    }

    /** The app logo drawn for the web page (its id also keys its cache). */
    public static int getCacheKey() {
        return dev.seltadex.apps.anexplorer.free.R.drawable.logo_plain;
    }

    public static boolean isActivityAlive(android.app.Activity activity) {
        return dev.seltadex.apps.anexplorer.misc.Utils.isActivityAlive(activity);
    }

    public static void showMessage(android.app.Activity activity, int resId) {
        showMessage(activity, activity.getString(resId));
    }

    public static void showMessage(android.app.Activity activity, String message) {
        if (isActivityAlive(activity)) {
            android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Publishes a dynamic shortcut that reopens DocumentsActivity at the root; a null root does
     * nothing. An empty title becomes "Shortcut" and an empty rootId becomes fallbackId.
     */
    public static void createDynamicShortcut(android.content.Context context, RootInfo rootInfo) {
        if (rootInfo == null) {
            return;
        }
        String name = rootInfo.title;
        if (android.text.TextUtils.isEmpty(name)) {
            name = "Shortcut";
        }
        String id = rootInfo.rootId;
        if (android.text.TextUtils.isEmpty(id)) {
            id = rootInfo.fallbackId;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.putExtra("action", "dev.seltadex.apps.anexplorer.free.ACTION_DYNAMIC_SHORTCUT");
        intent.setClass(context, dev.seltadex.apps.anexplorer.DocumentsActivity.class);
        intent.putExtra("root", android.provider.DocumentsContract.buildRootUri(rootInfo.authority, rootInfo.rootId).toString());
        androidx.core.content.pm.ShortcutInfoCompat shortcut = new androidx.core.content.pm.ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(name)
                .setLongLabel(name)
                .setIcon(androidx.core.graphics.drawable.IconCompat.createWithResource(context, rootInfo.getIconRes()))
                .setIntent(intent)
                .build();
        androidx.core.content.pm.ShortcutManagerCompat.pushDynamicShortcut(context, shortcut);
    }

    // ---- App links (ClickHandler kind 16, for ConnectionsFragment's app-link dialog) ----
    /**
     * Opens the settings where the app's links are verified: Samsung's domain-URLs screen on One
     * UI below Android 12L, else the open-by-default screen, for this app's package; else the
     * default-apps settings; when nothing opens, the user is told.
     */
    public static void openAppLinkSettings(android.app.Activity activity) {
        android.content.Intent intent;
        if (android.os.Build.MANUFACTURER.equals("samsung") && RomUtils.isOneUi() && android.os.Build.VERSION.SDK_INT < 32) {
            intent = new android.content.Intent("android.settings.MANAGE_DOMAIN_URLS");
        } else {
            intent = new android.content.Intent("android.settings.APP_OPEN_BY_DEFAULT_SETTINGS");
        }
        intent.setData(android.net.Uri.fromParts("package", "dev.seltadex.apps.anexplorer.free", null));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        android.content.Intent defaultAppsIntent = new android.content.Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS");
        android.content.pm.PackageManager pm = activity.getPackageManager();
        try {
            if (intent.resolveActivity(pm) != null) {
                activity.startActivity(intent);
            } else if (defaultAppsIntent.resolveActivity(pm) != null) {
                activity.startActivity(defaultAppsIntent);
            } else {
                showError(activity, dev.seltadex.apps.anexplorer.free.R.string.app_not_found);
            }
        } catch (Exception e) {
            showError(activity, dev.seltadex.apps.anexplorer.free.R.string.app_not_found);
        }
    }
}

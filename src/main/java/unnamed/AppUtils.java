/*
 * Small helpers shared across the app.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Objects;

public final class AppUtils {
    private AppUtils() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** Total size of the files under the folder at path (the Uri names the same folder). */
    public static Long calculateSize(Context context, Uri documentUri, String path) {
        long total = 0;
        ArrayDeque<File> pending = new ArrayDeque<>();
        pending.add(new File(path));
        while (!pending.isEmpty()) {
            File file = pending.poll();
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        pending.add(child);
                    }
                }
            } else {
                total += file.length();
            }
        }
        return total;
    }

    public static void reportError(Throwable error, boolean fatal) {
        Log.e("Documents", fatal ? "Fatal error" : "Error", error);
    }

    public static void closeQuietly(android.database.Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Whether the web server is up. */
    public static boolean isServerRunning(Context context) {
        return ServiceStateAccessor.isRunning(dev.seltadex.apps.anexplorer.server.WebServerService.class);
    }

    /** Starts the web server service (it serves the default server connection). */
    public static void startServer(Context context) {
        android.content.Intent intent = new android.content.Intent(context, dev.seltadex.apps.anexplorer.server.WebServerService.class);
        intent.setAction("dev.seltadex.apps.anexplorer.free.action.START_WEBSERVER");
        androidx.core.content.ContextCompat.startForegroundService(context, intent);
    }

    public static void stopServer(Context context) {
        context.stopService(new android.content.Intent(context, dev.seltadex.apps.anexplorer.server.WebServerService.class));
    }

    // ---- share / tile gates (the app cases of DocumentsUtils and StoragePermissions, which stay out) ----

    /**
     * From Android 12 on, true only while a process named after the package runs with foreground
     * importance; earlier versions always count as foreground (DocumentsUtils.isAppForeground).
     */
    public static boolean isAppForeground(Context context) {
        if (android.os.Build.VERSION.SDK_INT < 31) {
            return true;
        }
        if (context != null) {
            android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
            if (processes != null) {
                String packageName = context.getPackageName();
                for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && packageName.equals(info.processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A local network to share on: Wi-Fi, else Ethernet on PC / automotive / Chromebook devices,
     * else an enabled Wi-Fi hotspot, else USB tethering (an rndis interface)
     * (DocumentsUtils.hasNetworkConnection).
     */
    public static boolean hasNetworkConnection(Context context) {
        boolean connected = hasNetworkTransport(context, android.net.NetworkCapabilities.TRANSPORT_WIFI);
        if (!connected) {
            android.content.pm.PackageManager pm = context.getPackageManager();
            if (pm.hasSystemFeature(android.content.pm.PackageManager.FEATURE_PC)
                    || pm.hasSystemFeature(android.content.pm.PackageManager.FEATURE_AUTOMOTIVE)
                    || pm.hasSystemFeature("org.chromium.arc.device_management")) {
                connected = hasNetworkTransport(context, android.net.NetworkCapabilities.TRANSPORT_ETHERNET);
            }
        }
        if (!connected) {
            // A device acting as a Wi-Fi hotspot counts as connected (hidden API, read by reflection)
            try {
                android.net.wifi.WifiManager wifiManager = context.getSystemService(android.net.wifi.WifiManager.class);
                connected = Boolean.TRUE.equals(android.net.wifi.WifiManager.class.getMethod("isWifiApEnabled").invoke(wifiManager));
            } catch (Throwable e) {
                connected = false;
            }
        }
        if (!connected) {
            // USB tethering shows up as an rndis interface
            try {
                java.util.Enumeration<java.net.NetworkInterface> interfaces = java.net.NetworkInterface.getNetworkInterfaces();
                if (interfaces != null) {
                    for (java.net.NetworkInterface networkInterface : java.util.Collections.list(interfaces)) {
                        String displayName = networkInterface.getDisplayName();
                        if (displayName != null && displayName.startsWith("rndis")) {
                            connected = true;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
        return connected;
    }

    /** The active network, else any network, has the transport and is connected or connecting. */
    private static boolean hasNetworkTransport(Context context, int transport) {
        android.net.ConnectivityManager manager = context.getSystemService(android.net.ConnectivityManager.class);
        if (manager == null) {
            return false;
        }
        java.util.List<android.net.Network> networks = new java.util.ArrayList<>();
        try {
            android.net.Network active = manager.getActiveNetwork();
            if (active != null) {
                networks.add(active);
            }
            networks.addAll(java.util.Arrays.asList(manager.getAllNetworks()));
        } catch (Throwable e) {
            Log.e("AppUtils", "Permission denied when accessing networks", e);
        }
        for (android.net.Network network : networks) {
            android.net.NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            android.net.NetworkInfo info = manager.getNetworkInfo(network);
            if (capabilities != null && capabilities.hasTransport(transport)
                    && info != null && info.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the activity from a Quick Settings tile: from Android 14 through a PendingIntent,
     * earlier by the intent itself; the panel collapses (DocumentsUtils.startActivityFromTile).
     */
    public static void startActivityFromTile(android.service.quicksettings.TileService tileService, android.content.Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= 34) {
            tileService.startActivityAndCollapse(android.app.PendingIntent.getActivity(tileService, 0, intent, android.app.PendingIntent.FLAG_IMMUTABLE));
        } else {
            tileService.startActivityAndCollapse(intent);
        }
    }

    /**
     * Starts the (foreground) service only when ServerServiceBase.canStartService allows it;
     * otherwise the request is dropped (DocumentsUtils.startServiceCompat).
     */
    public static void startServiceCompat(Context context, android.content.Intent intent) {
        if (!ServerServiceBase.canStartService(context)) {
            return;
        }
        androidx.core.content.ContextCompat.startForegroundService(context, intent);
    }

    /**
     * From Android 13 the POST_NOTIFICATIONS permission decides; earlier, whether notifications
     * are enabled for the app (StoragePermissions.hasNotificationAccess).
     */
    public static boolean hasNotificationAccess(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            return androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS")
                    == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Always true below Android 16 (Baklava); from there the ACCESS_LOCAL_NETWORK permission
     * decides (StoragePermissions.hasLocalNetworkAccess).
     */
    public static boolean hasLocalNetworkAccess(Context context) {
        return android.os.Build.VERSION.SDK_INT < 36
                || androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_LOCAL_NETWORK")
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the app may read the files it shares: all-files access from Android 11 on, else the
     * storage read permission (StoragePermissions.isGranted).
     */
    public static boolean isGranted(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 30 && android.os.Environment.isExternalStorageManager()) {
            return true;
        }
        return androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE")
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From Android 12 on, a foreground service may be started only while the app is in the
     * foreground (DocumentsUtils.canStartForeground).
     */
    public static boolean canStartForeground(Context context) {
        return android.os.Build.VERSION.SDK_INT < 31 || isAppForeground(context);
    }

    /**
     * Promotes the service to the foreground with the given type (ignored before Android 10).
     * When Android 12+ refuses the promotion, the service stops itself instead of crashing
     * (DocumentsUtils.startForegroundCompat).
     */
    public static void startForegroundCompat(android.app.Service service, int id, android.app.Notification notification, int type) {
        try {
            androidx.core.app.ServiceCompat.startForeground(service, id, notification, type);
        } catch (RuntimeException e) {
            if (android.os.Build.VERSION.SDK_INT < 31 || !(e instanceof android.app.ForegroundServiceStartNotAllowedException)) {
                throw e;
            }
            Log.w("AppUtils", "Foreground service promotion was not allowed; stopping service", e);
            service.stopSelf();
        }
    }

    /**
     * Asks for the storage access isGranted checks: from Android 11 the all-files access screen
     * for this app, earlier the runtime storage permissions (StoragePermissions.requestStoragePermission).
     */
    public static void requestStoragePermission(android.app.Activity activity) {
        if (isGranted(activity)) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
            }
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
    }

    // ---- App links (ConnectionsFragment; plain form of StoragePermissions.isAppLinkVerified) ----
    /** Whether every web domain of the app's links is verified or selected for the app; before Android 12 there is nothing to verify. */
    public static boolean isAppLinkVerified(android.content.Context context) {
        if (android.os.Build.VERSION.SDK_INT < 31) {
            return true;
        }
        try {
            android.content.pm.verify.domain.DomainVerificationManager manager = context.getSystemService(android.content.pm.verify.domain.DomainVerificationManager.class);
            android.content.pm.verify.domain.DomainVerificationUserState state = manager == null ? null : manager.getDomainVerificationUserState(context.getPackageName());
            if (state == null) {
                return true;
            }
            for (Integer domainState : state.getHostToStateMap().values()) {
                if (domainState == android.content.pm.verify.domain.DomainVerificationUserState.DOMAIN_STATE_NONE) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }
}

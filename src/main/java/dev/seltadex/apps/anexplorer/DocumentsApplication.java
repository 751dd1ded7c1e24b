
package dev.seltadex.apps.anexplorer;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.util.ArrayMap;
import unnamed.BillingApplication;
import unnamed.LocaleOverride;

/**
 * The application: keeps the instance that the rest of the code reaches through getInstance().
 */
public class DocumentsApplication extends BillingApplication {

    private static DocumentsApplication instance;

    // Device kinds, read once from the system features at start.
    public static boolean isTelevision;
    public static boolean isWatch;
    public static boolean isAuto;
    public static boolean isVRHeadset;

    // Theme: dynamic colors and the primary color notifications are tinted with.
    public static boolean useDynamicColors;
    public static int primaryColor;
    /** Storage volumes' connected state by storage id, kept by ReceiverIntentService. */
    public static final ArrayMap<String, Boolean> storageStates = new ArrayMap<>();
    public static boolean storageReady = true;
    public static boolean storageConnected;
    /** The shared TLS holder (Companion.getSslContextHolder). */
    public static unnamed.SslContextHolder sslContextHolder;

    public static DocumentsApplication getInstance() {
        return instance;
    }

    private final unnamed.AppComponents components = new unnamed.AppComponents();

    public unnamed.AppComponents getComponents() {
        return components;
    }

    public static DocumentsApplication getInstance(android.content.Context context) {
        return (DocumentsApplication) context.getApplicationContext();
    }

    /** Size and free space of the shared storage, read now; null when it can't be read. */
    public unnamed.StorageInfo getStorageInfo() {
        try {
            android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
            long total = stat.getTotalBytes();
            long free = stat.getAvailableBytes();
            String summary = getString(dev.seltadex.apps.anexplorer.free.R.string.root_available_bytes,
                    android.text.format.Formatter.formatFileSize(this, free),
                    android.text.format.Formatter.formatFileSize(this, total));
            return new unnamed.StorageInfo(total, free, summary);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static unnamed.StorageMonitor storageMonitor;

    public static synchronized unnamed.StorageMonitor storageMonitor() {
        if (storageMonitor == null) {
            storageMonitor = new unnamed.StorageMonitor(instance);
        }
        return storageMonitor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PackageManager packageManager = getPackageManager();
        isTelevision = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        isWatch = packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH);
        isAuto = packageManager.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE);
        isVRHeadset = packageManager.hasSystemFeature(PackageManager.FEATURE_VR_MODE_HIGH_PERFORMANCE);
        TypedArray a = obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        primaryColor = a.getColor(0, 0);
        a.recycle();
        LocaleOverride.primaryColor = primaryColor;
    }

    /** The application's companion: reaches the running application. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public DocumentsApplication getApplication() {
            return instance;
        }

        public DocumentsApplication getInstance() {
            return instance;
        }

        /**
         * The TLS keys and context (SslContextHolder) shared by the app, created with false on
         * first use and kept in sslContextHolder, so later calls return the same holder.
         */
        public synchronized unnamed.SslContextHolder getSslContextHolder() {
            unnamed.SslContextHolder helper = sslContextHolder;
            if (helper == null) {
                helper = new unnamed.SslContextHolder(false);
                sslContextHolder = helper;
            }
            return helper;
        }
    }

    /** Icon of the device storage root in the media library. */
    public static int storageIcon = dev.seltadex.apps.anexplorer.free.R.drawable.ic_root_folder;

    /** The media playback history (MediaHelper loads and saves it). */
    public final unnamed.HistoryStore playbackHistory = new unnamed.HistoryStore();

    private static final unnamed.StorageRoot roots = new unnamed.StorageRoot();

    /** The roots of the app's storage providers (home, primary, downloads, apps, the saved stack's root). */
    public static unnamed.StorageRoot getRepository(android.content.Context context) {
        return roots;
    }

    public static unnamed.StorageRoot rootsProvider() {
        return roots;
    }

    /**
     * Applies the app's chosen language (AppCompatDelegate's application locales) to the
     * application's resources; with none chosen the resources keep the system's.
     */
    public void applyLocale() {
        androidx.core.os.LocaleListCompat locales = androidx.appcompat.app.AppCompatDelegate.getApplicationLocales();
        if (locales.isEmpty()) {
            return;
        }
        android.content.res.Configuration config = new android.content.res.Configuration(getResources().getConfiguration());
        config.setLocale(locales.get(0));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}

package dev.seltadex.apps.anexplorer;

import android.app.Application;
import android.util.ArrayMap;

/**
 * The application: keeps the instance that the rest of the code reaches through getInstance().
 */
public class DocumentsApplication extends Application {

    private static DocumentsApplication instance;

    /** Storage volumes' connected state by storage id, kept by ReceiverIntentService. */
    public static final ArrayMap<String, Boolean> storageStates = new ArrayMap<>();
    public static boolean storageReady = true;
    public static boolean storageConnected;

    public static DocumentsApplication getInstance() {
        return instance;
    }

    private final unnamed.AppComponents components = new unnamed.AppComponents();

    public unnamed.AppComponents getComponents() {
        return components;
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
    }
}
